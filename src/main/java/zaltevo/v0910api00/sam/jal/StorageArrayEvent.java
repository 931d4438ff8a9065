package zaltevo.v0910api00.sam.jal;

import java.util.EventObject;

/** A change to the array; type 0: its configuration changed. */
public class StorageArrayEvent extends EventObject
{
    /**
     * StorageArrayFacade raises only type 0, configuration changed.
     */
    private final int m_EventType;

    public StorageArrayEvent(Object source, int eventType)
    {
        super(source);
        m_EventType = eventType;
    }

    public int getEventType()
    {
        return m_EventType;
    }
}
