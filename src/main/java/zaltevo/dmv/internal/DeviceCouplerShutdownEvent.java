package zaltevo.dmv.internal;

import java.util.EventObject;

/** The management application of a storage array has closed. */
public class DeviceCouplerShutdownEvent extends EventObject
{
    private final DomainNode m_Node;

    public DeviceCouplerShutdownEvent(Object source, DomainNode node)
    {
        super(source);
        // May be null; listeners must check before using it.
        m_Node = node;
    }

    /** The array whose application closed, or null when the command line opened it. */
    public DomainNode getNode()
    {
        return m_Node;
    }
}
