package zaltevo.dmv;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.Edge;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeStateChangeEvent;
import zaltevo.dmv.internal.NodeStateChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The device tree: the client host at the root, the organizers below it, then host agents and
 * storage arrays, each placed under the tree node of the domain node its edge leads to.
 */
public class DeviceTreeModel extends DefaultTreeModel
{
    private final DeviceModel m_DeviceModel;

    private DeviceTree m_Tree;

    public DeviceTreeModel(DeviceModel deviceModel, DeviceNode root, NodeProvider nodeProvider)
    {
        super(root);
        m_DeviceModel = deviceModel;
        // A changed name or status is redrawn in every tree node of the domain node.
        nodeProvider.addNodeStateChangeListener(new NodeStateChangeListener()
        {
            public void nodeStateChanged(final NodeStateChangeEvent event)
            {
                // State changes may come on any thread; the tree is changed only on the event
                // thread.
                DMVProgressLabel.onEventThread(new Runnable()
                {
                    public void run()
                    {
                        Edge[] edges = ((DomainNode) event.getSource()).getConnectivity().getOutEdges();
                        for (int i = 0; i < edges.length; i++)
                        {
                            DeviceNode node = m_DeviceModel.findDeviceNode(edges[i]);
                            // Only tree nodes placed under a parent are redrawn.
                            if (node != null && node.getParent() != null)
                                nodeChanged(node);
                        }
                    }
                });
            }
        });
    }

    public void setTree(DeviceTree tree)
    {
        m_Tree = tree;
    }

    /** Places every mapped tree node under its parent. */
    public void populateDeviceTreeModel(NodeProvider nodeProvider)
    {
        place(nodeProvider.getEdges(), false);
        reload();
    }

    /** The tree node under which an edge's node goes, or null when that is not in the tree yet. */
    private DeviceNode parentOf(Edge edge)
    {
        DeviceNode root = (DeviceNode) getRoot();
        DomainNode parent = edge.getToNode();
        // The root is matched by its domain node; any other parent is found through the tree node
        // of one of its own edges.
        if (root.getDomainNode().equals(parent))
            return root;
        Edge[] parentEdges = parent.getConnectivity().getOutEdges();
        for (int i = 0; i < parentEdges.length; i++)
        {
            DeviceNode node = m_DeviceModel.findDeviceNode(parentEdges[i]);
            // The first of the parent's tree nodes that is in the tree wins, so a domain node
            // under several parents gets its children under that one.
            if (node != null && (node.getParent() != null || node == root))
                return node;
        }
        return null;
    }

    /**
     * Adds the tree nodes of the edges, parents before children, in name order.
     * @param announce true to tell the tree of each insert
     */
    private void place(Edge[] edges, boolean announce)
    {
        List pending = new ArrayList(Arrays.asList(edges));
        boolean placed = true;
        // Passes repeat until one places nothing, so edges whose parent never shows up stay out
        // without looping. Example: for [array to agent, agent to root] the first pass skips the
        // array and places the agent, and the second pass places the array.
        while (placed && !pending.isEmpty())
        {
            placed = false;
            for (int i = 0; i < pending.size(); i++)
            {
                Edge edge = (Edge) pending.get(i);
                DeviceNode parent = parentOf(edge);
                if (parent == null)
                    continue;
                DeviceNode node = m_DeviceModel.findDeviceNode(edge);
                if (node == null)
                    node = m_DeviceModel.addDeviceNode(edge);
                if (node.getParent() == null)
                {
                    int index = 0;
                    // The node goes before the first child that does not sort after it, keeping
                    // name order; on equal names it goes first.
                    while (index < parent.getChildCount() && node.compareTo(parent.getChildAt(index)) > 0)
                        index++;
                    parent.insert(node, index);
                    // Without announcing, the caller reloads the whole tree instead.
                    if (announce)
                    {
                        nodesWereInserted(parent, new int[] { index });
                        if (m_Tree != null)
                            m_Tree.expandPath(new TreePath(parent.getPath()));
                    }
                }
                // A node already in the tree stays where it is but still counts as placed. The
                // index steps back so that the next edge is not skipped.
                pending.remove(i--);
                placed = true;
            }
        }
    }

    /** Adds the tree nodes of new edges. */
    public void addTreeNodes(Edge[] edges)
    {
        place(edges, true);
    }

    /** Removes the tree nodes of removed edges. */
    public void removeTreeNodesInEdges(Edge[] edges)
    {
        for (int i = 0; i < edges.length; i++)
        {
            DeviceNode node = m_DeviceModel.findDeviceNode(edges[i]);
            // Nodes not in the tree are ignored; each removal is announced to the tree.
            if (node != null && node.getParent() != null)
                removeNodeFromParent(node);
        }
    }
}
