package zaltevo.dmv.internal;

import java.util.EventObject;

/** A node (the source) changed its status. */
public class NodeStateChangeEvent extends EventObject
{
    public NodeStateChangeEvent(DomainNode node)
    {
        // The node already holds its new status when this is made.
        super(node);
    }
}
