package zaltevo.dmv;

import zaltevo.shared.LinkPath;

import java.net.InetAddress;

/**
 * A path to a device over the network: its address, and the kind of path (0 the local host,
 * as organizers use it; 1 a device that is not a storage array).
 */
public class NetworkLinkPath implements LinkPath
{
    private static final long serialVersionUID = 1L;

    private final InetAddress m_Address;

    private final int m_PathType;

    public NetworkLinkPath(InetAddress address, int pathType)
    {
        m_Address = address;
        m_PathType = pathType;
    }

    public String toString()
    {
        return m_Address.getHostAddress() + " (" + m_PathType + ")";
    }
}
