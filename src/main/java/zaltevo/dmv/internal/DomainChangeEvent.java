package zaltevo.dmv.internal;

import java.util.Arrays;
import java.util.EventObject;

/**
 * A change of the graph. Types: 1 automatic discovery ended (the edges it found); 3 a discovery
 * result is about to be merged; 4 nothing new was found; 5 edges were removed; 6 edges were
 * added.
 */
public class DomainChangeEvent extends EventObject
{
    private final int m_Type;

    private final Edge[] m_Added;

    private final Edge[] m_Removed;

    public DomainChangeEvent(Object source, int type, Edge[] added, Edge[] removed, Object sender)
    {
        super(source);
        m_Type = type;
        // The arrays are held as given, so later changes to them show through the getters.
        m_Added = added;
        m_Removed = removed;
    }

    public int getEventType()
    {
        return m_Type;
    }

    public Edge[] getDiscoveredEdges()
    {
        return m_Added;
    }

    public Edge[] getRemovedEdges()
    {
        return m_Removed;
    }

    public String toString()
    {
        // A null array prints as "null".
        return "DomainChangeEvent[type=" + m_Type + ", added=" + Arrays.toString(m_Added)
            + ", removed=" + Arrays.toString(m_Removed) + "]";
    }
}
