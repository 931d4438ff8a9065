package zaltevo.dmv.internal;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** A host that the user added although no storage array or host agent answers there. */
public class UnidentifiedDeviceNode extends DomainNode
{
    private static final long serialVersionUID = 1L;

    private InetAddress[] m_Addresses;

    public UnidentifiedDeviceNode(NodeProvider nodeProvider, String machineName) throws UnknownHostException
    {
        super(machineName, 3);
        m_NodeProvider = nodeProvider;
        m_Addresses = InetAddress.getAllByName(machineName);
    }

    public int getNodeType()
    {
        return 3;
    }

    public Object[] getNodeInfo()
    {
        return m_Addresses;
    }

    public void updateStates(DomainNode node)
    {
        super.updateStates(node);
        m_Addresses = (InetAddress[]) node.getNodeInfo();
    }

    public boolean equals(Object other)
    {
        return other instanceof UnidentifiedDeviceNode
            && ((UnidentifiedDeviceNode) other).getName().equalsIgnoreCase(getName());
    }

    public int hashCode()
    {
        return getName().toLowerCase().hashCode();
    }
}
