// Stand-in for the storage array's device API (not part of this project): a controller, as a bind names it
// and as an array reports it (reference, array, network port and place).
package zaltevo.v0910api01.symbol;

import java.net.InetAddress;

public class ControllerDescriptor
{
    private ControllerRef m_ControllerRef;

    private SAIdentifier m_SaId;

    private InetAddress m_Address;

    private String m_HostName;

    private int m_TrayId;

    private int m_Slot;

    public ControllerRef getControllerRef()
    {
        return m_ControllerRef;
    }

    public void setControllerRef(ControllerRef controllerRef)
    {
        m_ControllerRef = controllerRef;
    }

    public SAIdentifier getSaId()
    {
        return m_SaId;
    }

    public void setSaId(SAIdentifier saId)
    {
        m_SaId = saId;
    }

    public InetAddress getIPAddress()
    {
        return m_Address;
    }

    public String getHostName()
    {
        return m_HostName;
    }

    public int getTrayId()
    {
        return m_TrayId;
    }

    public int getSlot()
    {
        return m_Slot;
    }

    void setPort(InetAddress address, String hostName, int trayId, int slot)
    {
        m_Address = address;
        m_HostName = hostName;
        m_TrayId = trayId;
        m_Slot = slot;
    }
}
