package zaltevo.dmv.internal;

/**
 * An error of the device graph. Codes: 1 to 4 network errors (1 nothing answers at the
 * address); 5 the management class could not be made; 7 unknown host; 10 the management class
 * was not found.
 */
public class NodeProviderException extends Exception
{
    private final int m_ErrorCode;

    public NodeProviderException(int errorCode)
    {
        // Without a message, the text holds only the code, e.g. "Device graph error 7" for an
        // unknown host.
        this(errorCode, "Device graph error " + errorCode);
    }

    public NodeProviderException(int errorCode, String message)
    {
        super(message);
        m_ErrorCode = errorCode;
    }

    public int getErrorCode()
    {
        return m_ErrorCode;
    }
}
