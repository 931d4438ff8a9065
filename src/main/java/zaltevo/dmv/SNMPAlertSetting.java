/*
 * Alert setting of type 1 whose destination is an SNMPDestination.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.AlertSetting;

/** Alerts as SNMP traps to one destination. */
public class SNMPAlertSetting extends AlertSetting
{
    private static final long serialVersionUID = 1L;

    private final SNMPDestination m_Destination;

    public SNMPAlertSetting(SNMPDestination destination)
    {
        m_Destination = destination;
    }

    public SNMPAlertSetting(String trapHost, String community)
    {
        // Takes the host first, but SNMPDestination wants the community first, so the arguments
        // are swapped here.
        this(new SNMPDestination(community, trapHost));
    }

    public int getType()
    {
        return 1;
    }

    public Object getDestination()
    {
        return m_Destination;
    }
}
