/*
 * Delivers an alert e-mail over a raw SMTP conversation on its own thread and reports problems as
 * log events. run hands its fields to deliver, which opens the socket and drives the session
 * through command and expect, one request and one checked reply at a time. Each failing step
 * throws a TestNotifyException whose code names the step. deliver is static, and
 * SMTPTestNotifyThread calls it too. Recipients the server refuses are collected in a
 * caller-supplied Vector rather than ending the session, unless all of them are refused.
 */
package zaltevo.dmv;

import zaltevo.trace.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * Sends an alert e-mail to the mail server's SMTP port. A failure, and each recipient that the
 * mail server refused, is reported to the AlertManager's log listeners (code 6).
 */
public class SMTPNotifyThread extends Thread
{
    /**
     * Both the connect and each read wait at most 20 seconds. A read that times out surfaces as an
     * IOException and so ends as code 25.
     */
    private static final int TIMEOUT_MS = 20000;

    private final String m_Sender;

    private final Vector m_Recipients;

    private final String m_Message;

    private final InetAddress m_MailServer;

    private final AlertManager m_AlertManager;

    public SMTPNotifyThread(String sender, Vector recipients, String message, InetAddress mailServer, AlertManager alertManager)
    {
        super("SMTP alert");
        m_Sender = sender;
        m_Recipients = recipients;
        m_Message = message;
        m_MailServer = mailServer;
        m_AlertManager = alertManager;
    }

    public void run()
    {
        Vector refused = new Vector();
        try
        {
            deliver(m_Sender, m_Recipients, m_Message, m_MailServer, refused);
            // A delivery that reached some recipients still counts as a failure when any were
            // refused, so it is raised as code 24 here.
            if (!refused.isEmpty())
                throw new TestNotifyException(24);
        }
        catch (TestNotifyException e)
        {
            Trace.printStackTrace(43, e);
            // The log text is the resource string, then the exception's message, then the refused
            // recipients if there are any. refused can be filled even when deliver threw, since
            // recipients are added before a later step fails.
            m_AlertManager.fireDMVLogEvent(new DMVLogEvent(this, SalsaResource.getString("ALERT_SEND_ERROR") + e.getMessage()
                + (refused.isEmpty() ? "" : " " + refused), 6));
        }
    }

    /**
     * One SMTP session: HELO, MAIL FROM, a RCPT TO per recipient, DATA with the message, QUIT.
     * The message goes to the recipients that the mail server accepts. After a refused step it
     * sends RSET and QUIT.
     * @param refusedRecipients gets each recipient that the mail server refused
     * @throws TestNotifyException 22 no connection, 23 a refused step, 24 every recipient refused,
     *         25 the connection broke
     */
    static void deliver(String sender, Vector recipients, String message, InetAddress mailServer, Vector refusedRecipients)
        throws TestNotifyException
    {
        // try-with-resources closes the socket on every path, including after RSET and QUIT.
        try (Socket socket = new Socket())
        {
            try
            {
                socket.connect(new InetSocketAddress(mailServer, AlertManager.SMTP_PORT), TIMEOUT_MS);
            }
            catch (IOException e)
            {
                // Only a failed connect maps to 22; IOExceptions after this point reach the outer
                // catch and become 25.
                throw new TestNotifyException(22);
            }
            socket.setSoTimeout(TIMEOUT_MS);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), AlertManager.ISO_LATIN_STR));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), AlertManager.ISO_LATIN_STR);
            try
            {
                expect(in, AlertManager.SMTP_RC_220, 23);
                // getLocalHost can throw UnknownHostException, an IOException, which ends the
                // session as code 25.
                command(out, in, AlertManager.SMTP_HELO + InetAddress.getLocalHost().getHostName(), AlertManager.SMTP_RC_250, 23);
                command(out, in, AlertManager.SMTP_FROM + "<" + sender + ">", AlertManager.SMTP_RC_250, 23);
                for (int i = 0; i < recipients.size(); i++)
                {
                    // Each RCPT is tried on its own: a refusal (24) records the recipient and the
                    // loop goes on, and only an IOException stops it.
                    try
                    {
                        command(out, in, AlertManager.SMTP_TO + "<" + recipients.get(i) + ">", AlertManager.SMTP_RC_250, 24);
                    }
                    catch (TestNotifyException e)
                    {
                        refusedRecipients.add(recipients.get(i));
                    }
                }
                // The count test assumes refusedRecipients starts empty. With no recipients, both
                // sizes are 0, so this throws 24 before DATA.
                if (refusedRecipients.size() == recipients.size())
                    throw new TestNotifyException(24);
                command(out, in, AlertManager.SMTP_DATA, AlertManager.SMTP_RC_354, 23);
                // Line ends become MAIL_CRLF, then the body is dot-stuffed: a line starting with a
                // dot gets a second dot so the server won't read it as the end of data. The first
                // line is checked separately because no line end precedes it. Example: "a\n.b"
                // becomes a, CRLF, "..b".
                String body = message.replace("\r\n", "\n").replace("\n", AlertManager.MAIL_CRLF);
                body = body.replace(AlertManager.MAIL_CRLF + ".", AlertManager.MAIL_CRLF + "..");
                if (body.startsWith("."))
                    body = "." + body;
                // The body must end in a line end so that the appended "." stands on its own line
                // as the end-of-data marker.
                if (!body.endsWith(AlertManager.MAIL_CRLF))
                    body += AlertManager.MAIL_CRLF;
                command(out, in, body + ".", AlertManager.SMTP_RC_250, 23);
                command(out, in, AlertManager.SMTP_QUIT, AlertManager.SMTP_RC_221, 23);
            }
            catch (TestNotifyException refused)
            {
                // Any refused step, including every recipient refused, sends RSET and QUIT without
                // reading replies and rethrows the same code. If this write fails, the IOException
                // turns it into 25.
                out.write(AlertManager.SMTP_RSET + AlertManager.MAIL_CRLF + AlertManager.SMTP_QUIT + AlertManager.MAIL_CRLF);
                out.flush();
                throw refused;
            }
        }
        catch (IOException e)
        {
            throw new TestNotifyException(25);
        }
    }

    private static void command(Writer out, BufferedReader in, String line, String reply, int failure)
        throws IOException, TestNotifyException
    {
        // Flushing before expect makes sure the server has the line before this side blocks
        // reading the reply.
        out.write(line + AlertManager.MAIL_CRLF);
        out.flush();
        expect(in, reply, failure);
    }

    /** Reads a reply, all its lines, and checks its code. */
    private static void expect(BufferedReader in, String reply, int failure) throws IOException, TestNotifyException
    {
        String line;
        do
        {
            line = in.readLine();
            // End of stream becomes an IOException, so it is reported as 25 rather than as a
            // refused step.
            if (line == null)
                throw new IOException("The mail server closed the connection");
            Trace.println(43, "SMTP: " + line);
        }
        // A line whose character at POSITION_THREE is MAIL_HYPHEN continues a multi-line reply, so
        // reading goes on. A line no longer than POSITION_THREE ends the reply, and only the last
        // line's code is compared.
        while (line.length() > AlertManager.POSITION_THREE
            && line.substring(AlertManager.POSITION_THREE, AlertManager.POSITION_THREE + 1).equals(AlertManager.MAIL_HYPHEN));
        // Compares the reply's code as a prefix; a mismatch throws the failure code the caller
        // passed in.
        if (!line.startsWith(reply))
            throw new TestNotifyException(failure);
    }
}
