/*
 * Forwards each progress value to the bar, whose setter moves the change onto the event thread, so
 * events may come from any thread.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.OperationProgressEvent;
import zaltevo.dmv.internal.OperationProgressListener;

/** Shows an operation's progress on the status bar's progress bar. */
public class GUIOperationProgressListener implements OperationProgressListener
{
    private final DMVProgressBar m_ProgressBar;

    public GUIOperationProgressListener(DMVProgressBar progressBar)
    {
        m_ProgressBar = progressBar;
    }

    public void operationProgressed(OperationProgressEvent event)
    {
        m_ProgressBar.setProgressValue(event.getValue());
    }
}
