package zaltevo.v0910api00.sam.util;

import zaltevo.v0910api00.shared.MessageBox;
import zaltevo.v0910api01.shared.BackgroundTask;
import zaltevo.v0910api01.shared.BackgroundTaskComplete;

import java.awt.Window;

/**
 * An operation on the array, as the program's BackgroundTask runs it: performOp, then success
 * or handleException on the event thread. start runs it on its own thread; run runs it on the
 * caller's.
 */
public abstract class BackgroundTaskAdapter extends BackgroundTask
{
    private final Window m_Parent;

    public BackgroundTaskAdapter(Window parent)
    {
        // The completion is made before super is called, since it cannot name this task yet. The
        // private constructor links the two afterwards.
        this(parent, new Completion());
    }

    private BackgroundTaskAdapter(Window parent, Completion completion)
    {
        super(completion);
        // Linked before the constructor returns, so done and handleException find their task.
        completion.m_Task = this;
        m_Parent = parent;
    }

    /** Hands the end of the task to its success and handleException. */
    private static class Completion implements BackgroundTaskComplete
    {
        BackgroundTaskAdapter m_Task;

        public void done()
        {
            m_Task.success();
        }

        public void handleException(Exception e)
        {
            m_Task.handleException(e);
        }
    }

    /**
     * Called through Completion.done when performOp has ended without an exception.
     */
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
}
