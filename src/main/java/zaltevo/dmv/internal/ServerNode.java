package zaltevo.dmv.internal;

import java.net.InetAddress;

/** A host running the host agent, through which it manages storage arrays. */
public class ServerNode extends DomainNode
{
    private static final long serialVersionUID = 1L;

    public ServerNode(String hostName, InetAddress[] addresses)
    {
        // A host agent starts with status 3.
        super(hostName, 3, addresses);
    }

    public int getNodeType()
    {
        return 1;
    }

    public boolean equals(Object other)
    {
        // Host names match regardless of case; hashCode lower-cases the name to match.
        return other instanceof ServerNode && ((ServerNode) other).getName().equalsIgnoreCase(getName());
    }

    public int hashCode()
    {
        return getName().toLowerCase().hashCode();
    }
}
