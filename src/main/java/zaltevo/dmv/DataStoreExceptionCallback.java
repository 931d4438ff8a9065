package zaltevo.dmv;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** What happens once the dialog of a data store error has closed: the start goes on. */
public abstract class DataStoreExceptionCallback extends WindowAdapter
{
    public abstract void continueOperation();

    public abstract void abortOperation();

    /**
     * Any closing of the dialog continues; nothing here calls abortOperation.
     */
    public void windowClosed(WindowEvent e)
    {
        continueOperation();
    }
}
