package zaltevo.dmv.internal;

/** Told when a node's status changes. */
public interface NodeStateChangeListener
{
    /**
     * DomainNode.changeStatus fires this after storing the new status, and only when it differs.
     */
    void nodeStateChanged(NodeStateChangeEvent event);
}
