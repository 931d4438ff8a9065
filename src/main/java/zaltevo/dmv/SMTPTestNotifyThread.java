/*
 * Background task that sends one test e-mail by calling SMTPNotifyThread.deliver with a
 * one-element recipient list. Missing settings are rejected first: no mail server throws code 20
 * and no sender code 21. Every TestNotifyException propagates out of performOp.
 */
package zaltevo.dmv;

import zaltevo.v0910api01.shared.BackgroundTask;
import zaltevo.v0910api01.shared.BackgroundTaskComplete;

import java.net.InetAddress;
import java.util.Vector;

/** Sends a test e-mail to one address; the completion shows the result. */
public class SMTPTestNotifyThread extends BackgroundTask
{
    private final String m_Sender;

    private final String m_Recipient;

    private final String m_Message;

    private final InetAddress m_MailServer;

    public SMTPTestNotifyThread(String sender, String recipient, String message, InetAddress mailServer,
        BackgroundTaskComplete complete, AlertManager alertManager)
    {
        super(complete);
        m_Sender = sender;
        m_Recipient = recipient;
        m_Message = message;
        m_MailServer = mailServer;
    }

    public void performOp() throws Exception
    {
        if (m_MailServer == null)
            throw new TestNotifyException(20);
        if (m_Sender == null)
            throw new TestNotifyException(21);
        Vector recipients = new Vector();
        recipients.add(m_Recipient);
        // The refused list is thrown away. With one recipient, a refusal also means every
        // recipient was refused, so deliver throws 24 in that case.
        SMTPNotifyThread.deliver(m_Sender, recipients, m_Message, m_MailServer, new Vector());
    }
}
