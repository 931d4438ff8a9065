package zaltevo.dmv;

/** Receives the errors that the device graph and the alerts report. */
public interface DMVLogListener
{
    /**
     * Called once for each reported error, with its code and text.
     */
    void doDMVLog(DMVLogEvent event);
}
