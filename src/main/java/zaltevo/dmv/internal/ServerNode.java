package zaltevo.dmv.internal;

import java.net.InetAddress;

/** A host running the host agent, through which it manages storage arrays. */
public class ServerNode extends DomainNode
{
    private static final long serialVersionUID = 1L;

    private InetAddress[] m_Addresses;

    public ServerNode(String hostName, InetAddress[] addresses)
    {
        super(hostName, 3);
        m_Addresses = addresses;
    }

    public int getNodeType()
    {
        return 1;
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
        return other instanceof ServerNode && ((ServerNode) other).getName().equalsIgnoreCase(getName());
    }

    public int hashCode()
    {
        return getName().toLowerCase().hashCode();
    }
}
