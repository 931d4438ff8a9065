package zaltevo.dmv;

import java.util.EventObject;

/**
 * An error to show to the user. The code tells its kind (MainLogListener): 0 and 1 management
 * window, 2 and 9 alerts, 3, 6 and 10 to 14 e-mail, 4, 5 and 8 SNMP, 7 and 20 writing the
 * configuration, 15 status monitor, 16 automatic discovery.
 */
public class DMVLogEvent extends EventObject
{
    private final String m_Description;

    private final int m_ErrorCode;

    /**
     * The code picks one of the kinds listed above; the description is the text shown to the user.
     */
    public DMVLogEvent(Object source, String description, int errorCode)
    {
        super(source);
        m_Description = description;
        m_ErrorCode = errorCode;
    }

    public String getDescription()
    {
        return m_Description;
    }

    public int getErrorCode()
    {
        return m_ErrorCode;
    }
}
