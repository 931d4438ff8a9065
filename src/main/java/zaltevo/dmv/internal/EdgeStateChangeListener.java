package zaltevo.dmv.internal;

/** Told when a path's status changes. */
public interface EdgeStateChangeListener
{
    /**
     * Edge.setEdgeStatus fires this only when the value actually changes.
     */
    void edgeStateChanged(EdgeStateChangeEvent event);
}
