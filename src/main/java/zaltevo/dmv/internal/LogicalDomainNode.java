package zaltevo.dmv.internal;

import zaltevo.dmv.SalsaResource;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * An organizer of the tree: 5 directly managed arrays, 6 host-agent managed arrays,
 * 8 unidentified devices. Its name is looked up from its resource key when asked.
 */
public class LogicalDomainNode extends DomainNode
{
    private static final long serialVersionUID = 1L;

    private final String m_IconKey;

    private final int m_Type;

    public LogicalDomainNode(String nameKey, String iconKey, int type) throws UnknownHostException
    {
        // The key is stored as the name. Status is 3 and the address is the local host; a host
        // that cannot be resolved fails construction.
        super(nameKey, 3, new InetAddress[] { InetAddress.getLocalHost() });
        m_IconKey = iconKey;
        m_Type = type;
    }

    public String getName()
    {
        // Looked up on every call; a missing key shows the key itself.
        return SalsaResource.getString(m_Name);
    }

    public int getNodeType()
    {
        return m_Type;
    }

    public String getOptimalIconName()
    {
        return m_IconKey;
    }

    public void updateStates(DomainNode node)
    {
        // Only the description is taken; name, status and addresses stay fixed.
        setDescription(node.getDescription());
    }

    public boolean equals(Object other)
    {
        // One organizer per type: two of the same type are equal whatever their keys.
        return other instanceof LogicalDomainNode && ((LogicalDomainNode) other).m_Type == m_Type;
    }

    public int hashCode()
    {
        return m_Type;
    }
}
