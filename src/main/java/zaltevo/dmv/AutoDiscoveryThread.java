/*
 * Runs automatic discovery off the event thread and shows it on the status bar: a bold running
 * message, the node provider's progress, then a result message. Cleanup in finally removes the
 * progress listener and resets the label and bar. It then clears the long-running operation and
 * re-enables the keyboard commands on the event thread.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.Edge;
import zaltevo.dmv.internal.NodeProvider;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

/**
 * Runs automatic discovery with the progress label and bar, then ends the long-running
 * operation so that the commands it blocked come back.
 */
public class AutoDiscoveryThread extends Thread
{
    private final MainView m_MainView;

    private final DeviceModel m_DeviceModel;

    public AutoDiscoveryThread(MainView mainView, DeviceModel deviceModel)
    {
        super("Automatic discovery");
        m_MainView = mainView;
        m_DeviceModel = deviceModel;
    }

    public void run()
    {
        NodeProvider nodeProvider = m_DeviceModel.getNodeProvider();
        DMVProgressLabel label = m_MainView.getProgressLabel();
        DMVProgressBar bar = m_MainView.getProgressBar();
        GUIOperationProgressListener progress = new GUIOperationProgressListener(bar);
        label.setProgressing(true);
        label.setMessage(SalsaResource.getString("GUI_DISCOVERY_AUTO_RUNNING"));
        // The bar starts at 10 percent; later progress events from the listener overwrite it.
        bar.setProgressValue(10);
        nodeProvider.addOperationProgressListener(progress);
        try
        {
            // A null result shows the no-new-devices message; otherwise the message gives the
            // array length, e.g. 3 for three edges found.
            Edge[] found = nodeProvider.startAutoDiscovery();
            label.setMessage(found == null ? SalsaResource.getString("GUI_DISCOVERY_NO_NEW_DEVICES_FOUND")
                : MessageFormat.format(SalsaResource.getString("GUI_DISCOVERY_AUTO_COMPLETED"), new Object[] { Integer.valueOf(found.length) }));
        }
        finally
        {
            nodeProvider.removeOperationProgressListener(progress);
            label.setProgressing(false);
            bar.clearBar();
            // Posted with invokeLater so the MainScreen changes run on the event thread even if
            // discovery threw; the casts require the MainView to be a MainScreen.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    ((MainScreen) m_MainView).setLongRunningOperation(-1);
                    ((MainScreen) m_MainView).m_EditMenu.enableKeyboardCommands();
                }
            });
        }
    }
}
