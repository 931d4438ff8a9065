/*
 * Runs performOp on this thread once it is started, then hands the outcome to a
 * BackgroundTaskComplete on the Swing event thread: done on success, or handleException with the
 * caught Exception otherwise.
 */
package zaltevo.v0910api01.shared;

import javax.swing.SwingUtilities;

/**
 * Runs performOp off the event thread, then calls done, or handleException when it failed, on
 * the event thread.
 */
public abstract class BackgroundTask extends Thread
{
    private final BackgroundTaskComplete m_Complete;

    public BackgroundTask(BackgroundTaskComplete complete)
    {
        m_Complete = complete;
    }

    public abstract void performOp() throws Exception;

    public void run()
    {
        Exception failure = null;
        try
        {
            performOp();
        }
        catch (Exception e)
        {
            failure = e;
        }
        // Without a listener the outcome, even a failure, is dropped.
        if (m_Complete == null)
            return;
        // The anonymous Runnable can read only a final copy of the outcome.
        final Exception result = failure;
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (result == null)
                    m_Complete.done();
                else
                    m_Complete.handleException(result);
            }
        });
    }
}
