package zaltevo.dmv.internal;

import java.io.Serializable;
import java.net.InetAddress;

/** The network port of one storage array controller: its address and host name. */
public class SANicAndLocationInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Always the controller's own address, even when the array is reached through a host agent.
     */
    private final InetAddress m_NicIp;

    private final String m_HostName;

    public SANicAndLocationInfo(InetAddress nicIp, String hostName)
    {
        m_NicIp = nicIp;
        m_HostName = hostName;
    }

    public InetAddress getNicIp()
    {
        return m_NicIp;
    }

    public String getHostName()
    {
        return m_HostName;
    }
}
