package zaltevo.dmv.internal;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Vector;

/**
 * A node of the device graph. Types: 0 the client host, 1 a host agent, 2 a storage array,
 * 3 an unidentified device, 5, 6 and 8 the organizers. Status: 0 initializing, 1 fixing,
 * 2 needs attention, 3 optimal, 4 unresponsive, 5 unsupported. The graph is stored by Java
 * serialisation; the NodeProvider is set again after a load.
 */
public abstract class DomainNode implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Transient: null after a load until it is set again, and until then changeStatus sends no
     * event.
     */
    protected transient NodeProvider m_NodeProvider;

    protected String m_Name;

    private String m_Description;

    private int m_Status;

    /**
     * Every node starts with its own empty edge set.
     */
    private Connectivity m_Connectivity = new Connectivity(null, null);

    /**
     * Never null: the setter turns null into an empty array.
     */
    private AlertSetting[] m_AlertSettings = new AlertSetting[0];

    /** 0 when the node is as the store holds it. */
    private transient int m_PersistentState = 0;

    /** The node's addresses: InetAddress[] for most nodes, SANicAndLocationInfo[] for an array. */
    private Object[] m_NodeInfo;

    /**
     * The NodeProvider is not set here. Until setNodeProvider is called, status changes send no
     * event.
     */
    protected DomainNode(String name, int status, Object[] nodeInfo)
    {
        m_Name = name;
        m_Status = status;
        m_NodeInfo = nodeInfo;
    }

    public abstract int getNodeType();

    /** InetAddress[] for most nodes; a storage array gives SANicAndLocationInfo[]. */
    public Object[] getNodeInfo()
    {
        return m_NodeInfo;
    }

    public String getName()
    {
        return m_Name;
    }

    public String getHostName()
    {
        return getName();
    }

    public String getWorldWideName()
    {
        // Null here; a subclass that knows a world-wide name returns it.
        return null;
    }

    public Connectivity getConnectivity()
    {
        return m_Connectivity;
    }

    public void setConnectivity(Connectivity connectivity)
    {
        m_Connectivity = connectivity;
    }

    /** The children: the nodes of the in edges. */
    public DomainNode[] getFromNodes()
    {
        // Works on a copy of the edges, so edges added meanwhile are not seen. An in edge with a
        // null child gives a null entry.
        Edge[] edges = m_Connectivity.getInEdges();
        DomainNode[] nodes = new DomainNode[edges.length];
        for (int i = 0; i < edges.length; i++)
            nodes[i] = edges[i].getFromNode();
        return nodes;
    }

    /** The parents: the nodes of the out edges. */
    public DomainNode[] getToNodes()
    {
        Edge[] edges = m_Connectivity.getOutEdges();
        DomainNode[] nodes = new DomainNode[edges.length];
        for (int i = 0; i < edges.length; i++)
            nodes[i] = edges[i].getToNode();
        return nodes;
    }

    public int getStatus()
    {
        return m_Status;
    }

    /**
     * Tells no one; changeStatus sends the event.
     */
    public void setStatus(int status)
    {
        m_Status = status;
    }

    /** Sets the status and, when it changed, tells the NodeProvider's listeners. */
    protected void changeStatus(int status)
    {
        // An unchanged status sends no event, so listeners see only real changes.
        if (status == m_Status)
            return;
        m_Status = status;
        if (m_NodeProvider != null)
            m_NodeProvider.fireNodeStateChangeEvent(new NodeStateChangeEvent(this));
    }

    public String getDescription()
    {
        return m_Description;
    }

    public void setDescription(String description)
    {
        m_Description = description;
    }

    /** The node's own alert destinations. */
    public AlertSetting[] getAlertSettings()
    {
        // The array itself, not a copy: changing it changes the node.
        return m_AlertSettings;
    }

    public void setAlertSettings(AlertSetting[] settings)
    {
        m_AlertSettings = settings == null ? new AlertSetting[0] : settings;
    }

    /**
     * The node's own alert destinations and those of every node above it (host agent,
     * organizer, client host), each once.
     */
    public AlertSetting[] getAllAlertSettings()
    {
        // Keeps insertion order: own settings first, then nearer parents before farther ones.
        // Equal settings, meaning the same type and destination, appear once.
        LinkedHashSet all = new LinkedHashSet();
        Vector pending = new Vector();
        pending.add(this);
        // The list grows while it is walked, giving a breadth-first walk up the out edges. The
        // contains check keeps cycles and shared parents from being visited twice.
        for (int i = 0; i < pending.size(); i++)
        {
            DomainNode node = (DomainNode) pending.get(i);
            for (int j = 0; j < node.getAlertSettings().length; j++)
                all.add(node.getAlertSettings()[j]);
            DomainNode[] parents = node.getToNodes();
            for (int j = 0; j < parents.length; j++)
                if (parents[j] != null && !pending.contains(parents[j]))
                    pending.add(parents[j]);
        }
        return (AlertSetting[]) all.toArray(new AlertSetting[all.size()]);
    }

    /** The icon key of a node kind that the tree does not know by its type, or null. */
    public String getOptimalIconName()
    {
        return null;
    }

    public boolean isManageable()
    {
        return false;
    }

    public boolean isManagementAppRunning()
    {
        return false;
    }

    public boolean isUnsupportedArray()
    {
        return false;
    }

    public void setNodeProvider(NodeProvider nodeProvider)
    {
        m_NodeProvider = nodeProvider;
    }

    public void setPersistentState(int state)
    {
        m_PersistentState = state;
    }

    /** Starts watching the device; restoring is true when the node comes from the store. */
    public void start(boolean restoring)
    {
    }

    public void stop()
    {
    }

    /** Takes what a node found again knows of the device; a comment it lacks is kept. */
    public void updateStates(DomainNode node)
    {
        // Connectivity and alert settings stay as they are. A null description in the found node
        // keeps the old one.
        m_Name = node.m_Name;
        m_Status = node.m_Status;
        m_NodeInfo = node.m_NodeInfo;
        if (node.m_Description != null)
            m_Description = node.m_Description;
    }

    public String toString()
    {
        return getName();
    }
}
