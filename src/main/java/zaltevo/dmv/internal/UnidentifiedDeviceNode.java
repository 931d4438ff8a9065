/*
 * A host the user named where no identified device answers; every address of the name is resolved
 * when the node is made, and two such nodes match by name, ignoring case.
 */
package zaltevo.dmv.internal;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** A host that the user added although no storage array or host agent answers there. */
public class UnidentifiedDeviceNode extends DomainNode
{
    private static final long serialVersionUID = 1L;

    public UnidentifiedDeviceNode(NodeProvider nodeProvider, String machineName) throws UnknownHostException
    {
        // A name that does not resolve throws UnknownHostException here, so no node is made for
        // it.
        super(machineName, 3, InetAddress.getAllByName(machineName));
        m_NodeProvider = nodeProvider;
    }

    public int getNodeType()
    {
        return 3;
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
