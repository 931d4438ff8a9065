package zaltevo.dmv;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.Edge;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the device tree: one domain node reached over one edge (null for the root). The
 * table keeps, per owner, the edges of the domain node that one of its rows stands for.
 */
public class DeviceNode extends DefaultMutableTreeNode implements Comparable
{
    private final Edge m_EdgeToParent;

    /**
     * Owner to a Vector of edges; read and changed only under this node's lock.
     */
    private final HashMap m_Edges = new HashMap();

    private int m_ParentEdgeStatus;

    public DeviceNode(Edge edgeToParent, DomainNode domainNode)
    {
        super(domainNode);
        m_EdgeToParent = edgeToParent;
        // Taken from the edge once; later changes come only through setParentEdgeStatus. The root
        // has no edge and starts as OK.
        m_ParentEdgeStatus = edgeToParent == null ? Edge.STATUS_OK : edgeToParent.getEdgeStatus();
    }

    public DomainNode getDomainNode()
    {
        return (DomainNode) getUserObject();
    }

    /** The domain node's type; 2 is a storage array. */
    public int getType()
    {
        return getDomainNode().getNodeType();
    }

    public String getDisplayName()
    {
        String name = getDomainNode().getName();
        return name == null || name.length() == 0 ? SalsaResource.getString("NODE_UNNAMED_NAME") : name;
    }

    public Edge getEdgeToParent()
    {
        return m_EdgeToParent;
    }

    /**
     * The owner gets a list even for a null edge, so getEdges then returns an empty array instead
     * of the fallback. A duplicate edge is ignored.
     */
    public synchronized void addEdge(Object owner, Edge edge)
    {
        Vector edges = (Vector) m_Edges.get(owner);
        if (edges == null)
            m_Edges.put(owner, edges = new Vector());
        if (edge != null && !edges.contains(edge))
            edges.add(edge);
    }

    public synchronized void removeEdge(Object owner, Edge edge)
    {
        Vector edges = (Vector) m_Edges.get(owner);
        // An emptied list stays; only clearEdges brings back the fallback of getEdges.
        if (edges != null)
            edges.remove(edge);
    }

    public synchronized void clearEdges(Object owner)
    {
        m_Edges.remove(owner);
    }

    /**
     * The edges kept for an owner; for a parent domain node that keeps none here, the domain
     * node's edges to that parent.
     */
    public synchronized Edge[] getEdges(Object key)
    {
        Vector edges = (Vector) m_Edges.get(key);
        // The fallback is built on each call and not kept. A key that has no kept edges and is not
        // a DomainNode gives null.
        if (edges == null && key instanceof DomainNode)
        {
            edges = new Vector();
            Edge[] out = getDomainNode().getConnectivity().getOutEdges();
            for (int i = 0; i < out.length; i++)
                if (key.equals(out[i].getToNode()))
                    edges.add(out[i]);
        }
        return edges == null ? null : (Edge[]) edges.toArray(new Edge[edges.size()]);
    }

    public int getParentEdgeStatus()
    {
        return m_ParentEdgeStatus;
    }

    public void setParentEdgeStatus(int status)
    {
        m_ParentEdgeStatus = status;
    }

    /** Nodes sort by their names. */
    public int compareTo(Object other)
    {
        // Case is ignored; unnamed nodes sort under the placeholder name.
        return getDisplayName().compareToIgnoreCase(((DeviceNode) other).getDisplayName());
    }

    public String toString()
    {
        return getDisplayName();
    }
}
