package zaltevo.dmv.internal;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The root of the graph: the machine this program runs on. A store holds one client host, so
 * any two are equal; a stored host takes the current name and addresses from a new one.
 */
public class DMVHostNode extends DomainNode
{
    private static final long serialVersionUID = 1L;

    public DMVHostNode() throws UnknownHostException
    {
        // Status 3, optimal. The local host is looked up on every construction, and a host that
        // cannot be resolved fails it.
        super(InetAddress.getLocalHost().getHostName(), 3, new InetAddress[] { InetAddress.getLocalHost() });
    }

    public int getNodeType()
    {
        return 0;
    }

    public boolean equals(Object other)
    {
        // Any two client hosts are equal whatever their name or address, so a loaded host matches
        // a new one.
        return other instanceof DMVHostNode;
    }

    public int hashCode()
    {
        // A constant hash, consistent with equals.
        return 0;
    }
}
