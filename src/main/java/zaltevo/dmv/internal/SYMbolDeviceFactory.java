package zaltevo.dmv.internal;

import zaltevo.trace.Trace;
import zaltevo.v0910api01.symbol.ControllerDescriptor;
import zaltevo.v0910api01.symbol.ReturnCode;
import zaltevo.v0910api01.symbol.SAData;
import zaltevo.v0910api01.symbol.SYMbolAPIClientV1;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Finds storage arrays and host agents through the arrays' device API (TCP port 2463).
 * Automatic discovery sweeps the addresses named by the system property
 * zaltevo.autodiscovery.addresses (addresses, or ranges such as 10.1.1.1-40, separated by
 * commas or spaces); unset, it sweeps this machine's loopback addresses 127.0.0.1-254.
 */
public class SYMbolDeviceFactory implements DeviceFactory
{
    /** The port of the arrays' device API. */
    static final int PORT = 2463;

    private final NodeProvider m_NodeProvider;

    /** The storage array edges whose paths this factory found. */
    private final Vector m_LinkEdges = new Vector();

    public SYMbolDeviceFactory(NodeProvider nodeProvider)
    {
        m_NodeProvider = nodeProvider;
    }

    /**
     * Asks what answers at the address: an array gives its node, with one out edge holding a
     * path per controller; a host agent gives its server node with its arrays as children.
     * @throws NodeProviderException 1 when nothing answers
     */
    public DomainNode[] discoverDevices(InetAddress address) throws NodeProviderException
    {
        SYMbolAPIClientV1 client = new SYMbolAPIClientV1(address, PORT, true);
        String agent;
        SAData[] arrays;
        try
        {
            agent = client.getHostAgentName();
            arrays = client.getStorageArrays();
        }
        catch (IOException e)
        {
            throw new NodeProviderException(1, "Nothing answers at " + address.getHostAddress() + ": " + e.getMessage());
        }
        // No host agent name means a controller answered. Only its first array is used, so the
        // list must not be empty.
        if (agent == null)
            return new DomainNode[] { arrayNode(arrays[0], null, null) };
        ServerNode server = new ServerNode(agent, new InetAddress[] { address });
        // Has no target yet; merge later points it at the preferred node.
        Edge serverEdge = new Edge(m_NodeProvider, server, null);
        Edge[] children = new Edge[arrays.length];
        for (int i = 0; i < arrays.length; i++)
            children[i] = arrayNode(arrays[i], server, address).getConnectivity().getOutEdges()[0];
        server.setConnectivity(new Connectivity(children, new Edge[] { serverEdge }));
        return new DomainNode[] { server };
    }

    /**
     * The node of an array, with one out edge to the parent (null for the organizer) and one
     * path per controller: through the host agent's address, or else the controller's own.
     */
    private SADeviceNode arrayNode(SAData data, DomainNode parent, InetAddress agentAddress)
    {
        ControllerDescriptor[] controllers = data.getControllers();
        ControllerInfo[] infos = new ControllerInfo[controllers.length];
        SANicAndLocationInfo[] nics = new SANicAndLocationInfo[controllers.length];
        Vector paths = new Vector();
        for (int i = 0; i < controllers.length; i++)
        {
            // Through a host agent, every path uses the agent's address and the controller counts
            // as reachable without a check.
            InetAddress pathAddress = agentAddress != null ? agentAddress : controllers[i].getIPAddress();
            // Directly, each controller is probed now, which costs one more connection per
            // controller.
            boolean reachable = agentAddress != null || answers(controllers[i]);
            infos[i] = new ControllerInfo(controllers[i].getTrayId(), controllers[i].getSlot(), controllers[i].getControllerRef(), reachable);
            nics[i] = new SANicAndLocationInfo(controllers[i].getIPAddress(), controllers[i].getHostName());
            paths.add(new SALinkPathImpl(pathAddress, controllers[i].getControllerRef().getRefToken(), data.getSaId().getWorldWideName()));
        }
        SADeviceNode node = new SADeviceNode(m_NodeProvider, data, infos, nics);
        Edge edge = new Edge(m_NodeProvider, node, parent);
        for (int i = 0; i < paths.size(); i++)
            edge.addLinkPath((SALinkPathImpl) paths.get(i));
        node.setConnectivity(new Connectivity(null, new Edge[] { edge }));
        return node;
    }

    /** True when the controller answers at its own address. */
    private static boolean answers(ControllerDescriptor controller)
    {
        try
        {
            return new SYMbolAPIClientV1(controller.getIPAddress(), PORT, true).bindToController(controller).getValue() == ReturnCode.OK;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /** Asks the host agent again for the arrays it reaches. */
    public DomainNode[] refreshNode(ServerNode node) throws NodeProviderException
    {
        // Asks only the first address.
        return discoverDevices(((InetAddress[]) node.getNodeInfo())[0]);
    }

    /**
     * Sweeps the configured addresses, merges each find into the graph and tells the
     * DomainChangeListeners of the new edges.
     * @return the new edges, or null when nothing new was found
     */
    public Edge[] startAutoDiscovery()
    {
        Vector found = new Vector();
        // Trimmed first, so leading spaces do not make an empty first entry.
        String[] addresses = System.getProperty("zaltevo.autodiscovery.addresses", "127.0.0.1-254").trim().split("[,\\s]+");
        for (int i = 0; i < addresses.length; i++)
        {
            int dash = addresses[i].lastIndexOf('-');
            String first = dash < 0 ? addresses[i] : addresses[i].substring(0, dash);
            int dot = first.lastIndexOf('.');
            int from = Integer.parseInt(first.substring(dot + 1));
            // The range end replaces only the last part. When from is greater than to, nothing is
            // swept.
            int to = dash < 0 ? from : Integer.parseInt(addresses[i].substring(dash + 1));
            for (int host = from; host <= to; host++)
            {
                try
                {
                    // Addresses are probed one after another. A failure is traced and the sweep
                    // goes on.
                    Edge[] edges = merge(discoverDevices(InetAddress.getByName(first.substring(0, dot + 1) + host)));
                    for (int e = 0; e < edges.length; e++)
                        found.add(edges[e]);
                }
                catch (NodeProviderException | UnknownHostException e)
                {
                    Trace.println(19, "Automatic discovery: " + e.getMessage());
                }
            }
        }
        return found.isEmpty() ? null : (Edge[]) found.toArray(new Edge[found.size()]);
    }

    private Edge[] merge(DomainNode[] found)
    {
        Edge out = found[0].getConnectivity().getOutEdges()[0];
        // An edge without a target gets the preferred node for the found node's type.
        if (out.getToNode() == null)
            out.setToNode(m_NodeProvider.getPreferredToNode(found[0].getNodeType()));
        // Only the edges that mergeGraph returns as new are announced and remembered.
        Edge[] edges = m_NodeProvider.mergeGraph(found[0], false);
        if (edges.length > 0)
        {
            m_NodeProvider.fireDomainChangeEvent(new DomainChangeEvent(m_NodeProvider, 6, edges, null, this));
            for (int i = 0; i < edges.length; i++)
                if (edges[i].getFromNode() instanceof SADeviceNode)
                    addLinkEdge(edges[i]);
        }
        return edges;
    }

    public void addLinkEdge(Edge edge)
    {
        // Skips an edge that is already held, by Edge.equals.
        if (!m_LinkEdges.contains(edge))
            m_LinkEdges.add(edge);
    }

    public void removeLinkEdge(Edge edge)
    {
        m_LinkEdges.remove(edge);
    }

    public void start()
    {
    }

    public void stop()
    {
    }
}
