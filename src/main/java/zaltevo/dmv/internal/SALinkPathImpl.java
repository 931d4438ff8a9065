package zaltevo.dmv.internal;

import zaltevo.shared.SALinkPath;

import java.net.InetAddress;

/**
 * A management path to a storage array: the address that answers for a controller (the
 * controller itself, or a host agent), the controller's reference and the array's world-wide
 * name.
 */
public class SALinkPathImpl implements SALinkPath
{
    private static final long serialVersionUID = 1L;

    private final InetAddress m_Address;

    private final byte[] m_ControllerRef;

    private final byte[] m_SAId;

    /**
     * The arrays are kept as given and the getters return them, so a later change to them shows
     * through.
     */
    public SALinkPathImpl(InetAddress address, byte[] controllerRef, byte[] saId)
    {
        m_Address = address;
        m_ControllerRef = controllerRef;
        m_SAId = saId;
    }

    public InetAddress getIPAddress()
    {
        return m_Address;
    }

    public byte[] getControllerRef()
    {
        return m_ControllerRef;
    }

    public byte[] getSAId()
    {
        return m_SAId;
    }

    public String toString()
    {
        // Only the address, as used in trace messages.
        return m_Address.getHostAddress();
    }
}
