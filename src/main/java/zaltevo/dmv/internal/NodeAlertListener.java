package zaltevo.dmv.internal;

/** Told when a device raises an alert. */
public interface NodeAlertListener
{
    /**
     * The alerting node is the event's source.
     */
    void nodeAlerted(NodeAlertEvent event);
}
