/*
 * Alert setting of type 0 whose destination is the e-mail address string as given.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.AlertSetting;

/** Alerts by e-mail to one address. */
public class SMTPAlertSetting extends AlertSetting
{
    private static final long serialVersionUID = 1L;

    private final String m_Address;

    public SMTPAlertSetting(String address)
    {
        m_Address = address;
    }

    /**
     * 0 marks e-mail; SNMPAlertSetting returns 1.
     */
    public int getType()
    {
        return 0;
    }

    public Object getDestination()
    {
        return m_Address;
    }
}
