package zaltevo.dmv.internal;

import java.util.EventObject;

/** Progress of an operation, in percent. Types: 0 started, 1 a step, 2 done. */
public class OperationProgressEvent extends EventObject
{
    private final int m_Value;

    private final int m_Type;

    public OperationProgressEvent(Object source, int value, int type)
    {
        super(source);
        // A percentage by the class's rule; nothing here checks the range.
        m_Value = value;
        m_Type = type;
    }

    public int getValue()
    {
        return m_Value;
    }

    public int getEventType()
    {
        return m_Type;
    }
}
