package zaltevo.v0910api00.sam.util;

import zaltevo.v0910api00.shared.MessageBox;

import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * An operation on the array: performOp runs, then success or handleException on the event
 * thread. start runs it on its own thread; run runs it on the caller's.
 */
public abstract class BackgroundTaskAdapter extends Thread
{
    private final Window m_Parent;

    public BackgroundTaskAdapter(Window parent)
    {
        m_Parent = parent;
    }

    public abstract void performOp() throws Exception;

    public abstract void success();

    /** Called when the user cancels the array's password prompt; this array asks none. */
    public void passwordCancel()
    {
    }

    /** Shows the error to the user. */
    public void handleException(Exception e)
    {
        new MessageBox(m_Parent, "Error", e.getMessage(), 18, 4, 10).setVisible(true);
    }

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
        final Exception result = failure;
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (result == null)
                    success();
                else
                    handleException(result);
            }
        });
    }
}
