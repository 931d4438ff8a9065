package zaltevo.dmv;

import zaltevo.v0910api01.shared.MessageBox;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * When the auto discovery dialog is closed, start the auto discovery if the
 * user confirmed it.
 */

class AutoDiscoveryListener extends WindowAdapter {
    private final MainScreen mainScreen;

    AutoDiscoveryListener(MainScreen mainScreen) {
        this.mainScreen = mainScreen;
    }

    public void windowClosed(WindowEvent e) {
        // Yes is the confirming answer; any other close leaves discovery off.
        if (((MessageBox) e.getSource()).getResponse() == MessageBox.RESPONSE_YES) {
            mainScreen.startAutoDiscoveryThread();
        }
    }

}
