/*
 * Window listener that waits for a dialog to close, then passes the DataStoreException it was
 * built with to MainScreen.handleDataStoreException, which reports it and exits.
 */
package zaltevo.dmv;

import zaltevo.v0910api01.shared.DataStoreException;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DataStoreErrorListener extends WindowAdapter 
{
	private final DataStoreException dataStoreException;
	private final MainScreen mainScreen;

	DataStoreErrorListener(MainScreen mainScreen, DataStoreException exception) {
		this.mainScreen = mainScreen;
		this.dataStoreException = exception;
	}

	public void windowClosed(WindowEvent e)
	{
		mainScreen.handleDataStoreException(dataStoreException);
	}
}
