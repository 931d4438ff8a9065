/*
 * Assembles alert and test e-mails as single strings. headers writes the four header lines and the
 * blank line that ends them. field writes one labeled line from a resource key. crlf rewrites free
 * text so every line ends in CRLF.
 */
package zaltevo.dmv;

/** Builds the text of an alert e-mail: Date, From, To and Subject headers, then the body, with CRLF line ends. */
public class SMTPMsgPackager
{
    private static final String CRLF = AlertManager.MAIL_CRLF;

    private static String headers(String date, String from, String to, String subject)
    {
        // A null From gives an empty From header. The final extra CRLF is the blank line that
        // separates headers from body.
        return "Date: " + date + CRLF + "From: " + (from == null ? "" : from) + CRLF + "To: " + to + CRLF
            + "Subject: " + subject + CRLF + CRLF;
    }

    private static String field(String labelKey, String value)
    {
        return SalsaResource.getString(labelKey) + value + CRLF;
    }

    /** Turns every line end into CRLF. */
    private static String crlf(String text)
    {
        // Existing CRLF pairs are first collapsed to LF so they are not doubled: "a\r\nb" becomes
        // "a\nb" and then a, CRLF, b.
        return text.replace("\r\n", "\n").replace("\n", CRLF);
    }

    public String buildSMTPMsg(String sentTime, String from, String toList, String nodeName, String failingHostIP,
        String failingHostName, String errCodeHex, String eventTime, String description, String userData, String profile)
    {
        // Body order is node, host address, host name, error code, event time and description,
        // then a blank line and the user data. The profile follows, with a closing CRLF, only when
        // one is given.
        return headers(sentTime, from, toList, SalsaResource.getString("MAIL_SUBJECT") + nodeName)
            + field("MAIL_FIELD_NODE", nodeName) + field("MAIL_FIELD_HOST_IP", failingHostIP)
            + field("MAIL_FIELD_HOST_NAME", failingHostName) + field("MAIL_FIELD_ERROR_CODE", errCodeHex)
            + field("MAIL_FIELD_EVENT_TIME", eventTime) + field("MAIL_FIELD_DESCRIPTION", crlf(description))
            + CRLF + crlf(userData) + (profile == null ? "" : crlf(profile) + CRLF);
    }

    public String buildSMTPTestMsg(String subject, String from, String to, String nodeName, String date, String testText)
    {
        return headers(date, from, to, SalsaResource.getString("MAIL_TEST_SUBJECT") + subject)
            + field("MAIL_FIELD_NODE", nodeName) + CRLF + crlf(testText) + CRLF;
    }
}
