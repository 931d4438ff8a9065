package zaltevo.shared;

import java.io.Serializable;

/**
 * A critical event that a device raised: its error code, its time in seconds since 1970, its
 * text (which may hold the component type and location labels) and the profile of the device.
 */
public class AlertInfo implements Serializable
{
    /**
     * Kept fixed so that serialized alerts stay readable; change it when the fields change
     * incompatibly.
     */
    private static final long serialVersionUID = 1L;

    private final int m_ErrorCode;

    /**
     * This is in seconds, so multiply by 1000 for java.util.Date: 1000000000 becomes 1000000000000
     * ms.
     */
    private final long m_TimeStamp;

    private final String m_ASCIIDescription;

    private final String m_Profile;

    public AlertInfo(int errorCode, long timeStamp, String asciiDescription, String profile)
    {
        m_ErrorCode = errorCode;
        m_TimeStamp = timeStamp;
        m_ASCIIDescription = asciiDescription;
        m_Profile = profile;
    }

    public int getErrorCode()
    {
        return m_ErrorCode;
    }

    public long getTimeStamp()
    {
        return m_TimeStamp;
    }

    public String getASCIIDescription()
    {
        return m_ASCIIDescription;
    }

    public String getProfile()
    {
        return m_Profile;
    }
}
