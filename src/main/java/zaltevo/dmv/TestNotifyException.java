package zaltevo.dmv;

/**
 * A test alert could not be sent. Codes: 4 a text could not be encoded; 10 no UDP socket;
 * 11 the trap could not be sent; 15 unknown trap host; 20 no mail server; 21 no sender
 * address; 22 the mail server does not answer; 23 the mail server refused the message;
 * 24 the mail server refused the recipient; 25 the connection to the mail server failed.
 */
public class TestNotifyException extends Exception
{
    private final int m_Code;

    public TestNotifyException(int code)
    {
        // The text is looked up under TEST_NOTIFY_ERROR_ plus the code, e.g. code 22 reads
        // TEST_NOTIFY_ERROR_22. An unknown code shows that key.
        super(SalsaResource.getString("TEST_NOTIFY_ERROR_" + code));
        m_Code = code;
    }

    public int getCode()
    {
        return m_Code;
    }

    /** The reason, as the user reads it. */
    public String toString()
    {
        // The message follows the prefix text directly; no separator is added here.
        return SalsaResource.getString("ALERT_VALIDATION_ERROR") + getMessage();
    }
}
