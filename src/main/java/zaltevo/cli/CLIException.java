package zaltevo.cli;

/**
 * An error of a command-line job. Codes: 1 more than one array matches; 2 no arrays are
 * configured; 3 no array has that name; 4 discovery or connection failed; 5 no array has that
 * world-wide name; 6 and 7 the named array has no such address; 9 no such host agent;
 * 11 nothing has that address; 14 the destination to remove was not found; 15 unknown group.
 */
public class CLIException extends Exception
{
    private final int m_ErrorCode;

    /**
     * No detail: the message is the code's text alone.
     */
    public CLIException(int errorCode)
    {
        this(errorCode, null);
    }

    /** @param detail more text after the code's message */
    public CLIException(int errorCode, String detail)
    {
        // The text comes from the key CLI_ERROR_<code>, and a code without a key throws
        // MissingResourceException here. The detail follows on its own line.
        super(CLIResource.getString("CLI_ERROR_" + errorCode) + (detail == null ? "" : System.lineSeparator() + detail));
        m_ErrorCode = errorCode;
    }

    public int getErrorCode()
    {
        return m_ErrorCode;
    }
}
