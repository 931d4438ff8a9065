package zaltevo.v0910api01.shared;

/** Told on the event thread how a BackgroundTask ended. */
public interface BackgroundTaskComplete
{
    void done();

    /**
     * Called instead of done when performOp threw an Exception.
     */
    void handleException(Exception e);
}
