package zaltevo.dmv.internal;

import java.util.EventObject;

/** An edge (the source) changed; type 0: its status changed. */
public class EdgeStateChangeEvent extends EventObject
{
    private final int m_Type;

    public EdgeStateChangeEvent(Edge edge, int type)
    {
        // The edge is the source; listeners get it back through getSource.
        super(edge);
        m_Type = type;
    }

    public int getEventType()
    {
        return m_Type;
    }
}
