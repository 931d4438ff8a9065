package zaltevo.dmv.internal;

import zaltevo.shared.LinkPath;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

/**
 * A link from a child node to its parent, with the paths that reach the child that way. Two
 * edges are equal when their two ends are. Status 3 means that no path of the edge answers.
 */
public class Edge implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** The edge's status when its paths answer. */
    public static final int STATUS_OK = 0;

    /** The edge's status when none of its paths answers. */
    public static final int STATUS_UNRESPONSIVE = 3;

    /**
     * Transient: after a load, no status events are sent until setNodeProvider is called.
     */
    private transient NodeProvider m_NodeProvider;

    private DomainNode m_FromNode;

    private DomainNode m_ToNode;

    /**
     * Paths count in neither equals nor hashCode.
     */
    private Vector m_LinkPaths = new Vector();

    private int m_EdgeStatus = STATUS_OK;

    private boolean m_Permanent = false;

    public Edge(NodeProvider nodeProvider, DomainNode from, DomainNode to)
    {
        m_NodeProvider = nodeProvider;
        // Either end may be null; equals, hashCode and toString allow it.
        m_FromNode = from;
        m_ToNode = to;
    }

    public DomainNode getFromNode()
    {
        return m_FromNode;
    }

    public void setFromNode(DomainNode node)
    {
        m_FromNode = node;
    }

    public DomainNode getToNode()
    {
        return m_ToNode;
    }

    public void setToNode(DomainNode node)
    {
        m_ToNode = node;
    }

    public void setNodeProvider(NodeProvider nodeProvider)
    {
        m_NodeProvider = nodeProvider;
    }

    /** Marks the edge as part of the stored graph. */
    public void setToPermanent(boolean permanent)
    {
        m_Permanent = permanent;
    }

    public void addLinkPath(LinkPath path)
    {
        // No duplicate check: adding the same path twice keeps two.
        m_LinkPaths.addElement(path);
    }

    public LinkPath[] getLinkPath()
    {
        // A new array; changing it leaves the edge's paths alone.
        return (LinkPath[]) m_LinkPaths.toArray(new LinkPath[m_LinkPaths.size()]);
    }

    public int getEdgeStatus()
    {
        return m_EdgeStatus;
    }

    /** Sets the status and, when it changed, tells the NodeProvider's listeners. */
    public void setEdgeStatus(int status)
    {
        if (status == m_EdgeStatus)
            return;
        m_EdgeStatus = status;
        if (m_NodeProvider != null)
            m_NodeProvider.fireEdgeStateChangeEvent(new EdgeStateChangeEvent(this, 0));
    }

    /**
     * Takes the paths of an edge found again.
     * @param copyAlertSettings also take the alert settings of that edge's child node
     */
    public void updateStates(Edge edge, boolean copyAlertSettings)
    {
        // An edge found again with no paths keeps the old ones instead of emptying the list.
        if (edge.m_LinkPaths.size() > 0)
            m_LinkPaths = new Vector(edge.m_LinkPaths);
        // The status is not taken. The other node's settings array is passed as is, so both nodes
        // hold the same array.
        if (copyAlertSettings && m_FromNode != null && edge.m_FromNode != null)
            m_FromNode.setAlertSettings(edge.m_FromNode.getAlertSettings());
    }

    public boolean equals(Object other)
    {
        // Ends are compared by their own equals, so a client host or an organizer matches any
        // other of its kind. Null ends match null ends.
        return other instanceof Edge && Objects.equals(m_FromNode, ((Edge) other).m_FromNode)
            && Objects.equals(m_ToNode, ((Edge) other).m_ToNode);
    }

    public int hashCode()
    {
        // Agrees with equals; a null end hashes to 0.
        return Objects.hashCode(m_FromNode) * 31 + Objects.hashCode(m_ToNode);
    }

    public String toString()
    {
        return "Edge[" + m_FromNode + " -> " + m_ToNode + "]";
    }
}
