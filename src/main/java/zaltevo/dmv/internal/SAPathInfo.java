package zaltevo.dmv.internal;

import java.io.Serializable;
import java.net.InetAddress;

/** A management path of a storage array that does not answer: the array and the controller. */
public class SAPathInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String m_ArrayName;

    private final int m_TrayId;

    private final int m_Slot;

    private final InetAddress m_Address;

    public SAPathInfo(String arrayName, int trayId, int slot, InetAddress address)
    {
        m_ArrayName = arrayName;
        m_TrayId = trayId;
        m_Slot = slot;
        m_Address = address;
    }

    public String toString()
    {
        return m_ArrayName + ": controller in tray " + m_TrayId + ", slot " + m_Slot
            + (m_Address == null ? "" : " (" + m_Address.getHostAddress() + ")");
    }
}
