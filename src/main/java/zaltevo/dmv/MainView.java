package zaltevo.dmv;

import java.awt.Window;

import javax.help.HelpBroker;

/** What the menus and their handlers use of the main window. */
public interface MainView
{
    Window getContainingWindow();

    HelpBroker getHelpBroker();

    DeviceView getDeviceView();

    DeviceModel getDeviceModel();

    DMVProgressLabel getProgressLabel();

    DMVProgressBar getProgressBar();

    void displayBusyWindow(boolean enabled);
}
