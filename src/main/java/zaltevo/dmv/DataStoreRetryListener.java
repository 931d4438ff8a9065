package zaltevo.dmv;

import zaltevo.v0910api01.shared.MessageBox;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
Called when a datastore error message box is closed to load the default
datastore if the user asked for it.
*/
class DataStoreRetryListener extends WindowAdapter 
{
	private final MainScreen mainScreen;

	DataStoreRetryListener(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

	public void windowClosed(WindowEvent e)
	{
		int response = ((MessageBox)e.getSource()).getResponse();

		// Only OK triggers the reload, and that reload still does nothing unless the
		// store was marked corrupted.
		if(response == MessageBox.RESPONSE_OK)
		{
			mainScreen.loadDefaultDataStore(mainScreen.m_UseDefaultDataStore);
		}
	}
}
