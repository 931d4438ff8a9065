package zaltevo.dmv;

import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.Edge;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.scriptframe.ScriptEngineJFrame;
import zaltevo.dmv.util.ExceptionHandler;
import zaltevo.trace.Trace;
import zaltevo.v0910api01.shared.BackgroundTask;
import zaltevo.v0910api01.shared.BackgroundTaskComplete;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * DeviceModel is a container class for the DeviceTreeModel and the
 * DeviceTableModel:
 * 1) DeviceTreeModel - this represents the node content of the JTree, and it's
 * essentially just a collection of the DeviceNodes.
 * 
 * 2) DeviceNode - a specific node in the tree.
 * 
 * Each Edge instance is maintained as key in a mapping with a corresponding 
 * DeviceNode instance as its value.
 * 
 * For any business logic or methods regarding the addition, removal, or lookup 
 * of nodes in the tree, the appropriate methods will be found on the 
 * DeviceTreeModel.
 * For any information regarding a specific node in the tree, the appropriate 
 * functionality resides in the DeviceNode class.
 */
public class DeviceModel
{
    /**
     * m_DeviceView is used as the parent reference to the DeviceView which
     * represents the User Interface, and is the container for the JTree.
     */
    DeviceView m_DeviceView;

    /**
     * Source of the edges and domain nodes, and the object whose listener feeds later add/remove
     * events into this model.
     */
    private NodeProvider m_NodeProvider;

    /**
     * m_EdgeToDeviceNodeMapping is a mapping between each edge in the domain
     * and its corresponding node that represents that device in the 
     * DeviceTreeModel.  For each device node that is added to the JTree  
     * model, there is a corresponding edge in the mapping that leads to it.
     */
    private HashMap m_EdgeToDeviceNodeMapping = new HashMap();

    /**
     *    key = DomainNode
     *    value = ScriptEngineJFrame
     */
    private HashMap m_OpenScriptEngineMapping = new HashMap();

    /**
     * m_DeviceTreeModel is the custom JTree model used to represent the node
     * content of the JTree.
     */
    private DeviceTreeModel m_DeviceTreeModel;

    /**
     * Built only after the tree model is populated, so it starts from the same controller node and
     * edge set.
     */
    private DeviceTableModel m_DeviceTableModel;

    /**
     * DeviceModel creates a DeviceTreeModel, which will ultimately be
     * assigned to a JTree as its TreeModel.
     */
    public DeviceModel(NodeProvider nodeProvider)
    {
        // The tree model must exist before the table model, since the edge loop in initialize
        // relies on getDeviceTreeModel() being set.
        initialize(nodeProvider);
    }

    /**
     * The mapping is set up between each edge to the corresponding DeviceNode
     * which represents that edge.
     * The JTree model is then updated to have each device node added as a
     * visible node in the tree.
     */
    private void initialize(NodeProvider nodeProvider)
    {
        m_NodeProvider = nodeProvider;
        // The listener is registered before the initial edges are read, so a change arriving
        // meanwhile may be queued for the Swing thread while initialization is still running.
        nodeProvider.addDomainChangeListener(new DeviceModelDomainChangeListener());


        // Each edge leads to a device node.
        DeviceNode controllerDeviceNode = null,
                   deviceNode = null;

        Edge[] edges = nodeProvider.getEdges();

        DomainNode[] denNodes = nodeProvider.getNodes();

        int numNodes = denNodes.length;

        /*
         * Walk through the domain node list and take the first controller node
         * (node type 0) as the root of the tree.
         */
        for(int i=0; i < numNodes; i++)
        {
            // Only the first node of type 0 becomes the root; if none exists controllerDeviceNode
            // stays null and the edge loop below throws on the first edge not already mapped.
            if(denNodes[i].getNodeType() == 0)
            {
                // controller node will get added to the model
                controllerDeviceNode = new DeviceNode(null, denNodes[i]);
                break;
            }//if
        }//for

        // A new DeviceTreeModel is created and assigned to the JTree in the user interface.
        setDeviceTreeModel(new DeviceTreeModel(this, controllerDeviceNode, nodeProvider));


            /*
             * For each edge a new DeviceNode is created and stored in the mapping
             * between edges and device nodes.
             */
            for(int i=0; i<edges.length; i++)
            {
                /*
                 * Determine if this edge doesn't already have a DeviceNode
                 * in the mapping.
                 */
                deviceNode = findDeviceNode(edges[i]);
                // Skipping edges already mapped keeps one DeviceNode per edge even when getEdges()
                // returns duplicates.
                if(deviceNode == null)
                {
                    /*
                     * If it doesn't exist in the mapping, we add it as a DeviceNode.
                     */
                    deviceNode = addDeviceNode(edges[i]);

                    /*
                     * If the edge leads to the controller node and the new device node
                     * has children, it is added under the controller node.
                     */
                    if(edges[i].getToNode().equals(controllerDeviceNode.getDomainNode()))
                    {
                        // A node with no children is not attached to the root here; it is left for
                        // populateDeviceTreeModel to place.
                        if(deviceNode.getChildCount() > 0)
                            controllerDeviceNode.add(deviceNode);
                    }//if
                }//if
            }//for

        // update tree model with devices
        getDeviceTreeModel().populateDeviceTreeModel(nodeProvider);

        setDeviceTableModel(new DeviceTableModel(this, controllerDeviceNode, nodeProvider));
    }

    public void setView(DeviceView deviceView)
    {
        m_DeviceView = deviceView;
    }

    public NodeProvider getNodeProvider()
    {
        return m_NodeProvider;
    }

    /**
     * Returns the DeviceNode assigned to the specified edge, or null if the
     * edge is not in the mapping.
     */
    public DeviceNode findDeviceNode(Edge edge)
    {
        // The lookup relies on Edge equals and hashCode, since HashMap compares keys that way.
        return (DeviceNode)m_EdgeToDeviceNodeMapping.get(edge);
    }

    /**
     * Creates a DeviceNode for the given edge, and adds the edge and node to
     * the mapping object.  The method that calls this method will be
     * responsible for adding the node to the tree model.
     */
    public DeviceNode addDeviceNode(Edge edge)
    {
        synchronized ( m_EdgeToDeviceNodeMapping )
        {
            // The node represents the edge's from-node, so the edge leads out of that device.
            DeviceNode deviceNode = new DeviceNode(edge, edge.getFromNode());

            // Putting the same edge again replaces its earlier DeviceNode in the mapping.
            m_EdgeToDeviceNodeMapping.put(edge, deviceNode);
            return deviceNode;
        }
    }

    public DeviceNode removeDeviceNode(Edge edge)
    {
        synchronized ( m_EdgeToDeviceNodeMapping )
        {
            // Returns null when the edge was not mapped.
            return (DeviceNode)m_EdgeToDeviceNodeMapping.remove(edge);
        }
    }

    public ArrayList getOpenManagementAppList(DeviceNode deviceNode)
    {
        // The device node's own domain node is treated as the "to" end of its incoming edges.
        DomainNode toDomainNode = deviceNode.getDomainNode();
        DomainNode[] fromDomainNodes = toDomainNode.getFromNodes();
        // need from device node for array of incoming edges
        if(toDomainNode.isManagementAppRunning() || fromDomainNodes != null)
        {
            // Null is returned when nothing can be running; an empty list is possible when
            // from-nodes exist but none run the app.
            ArrayList orphandME = new ArrayList();
            if(fromDomainNodes != null)
            {
                for(int i=0; i < fromDomainNodes.length; i++)
                {
                    // A from-node reached by several paths appears once per occurrence, so the
                    // list may hold duplicates.
                    if(fromDomainNodes[ i ].isManagementAppRunning())
                    {
                        // there may be more than one of these if there are multiple paths
                        orphandME.add(fromDomainNodes[ i ]);
                    }//if
                }//for
            }//if(fromDomainNodes)

            /*
             * The node itself may also have a management app running, for example
             * when it has no from nodes at all.
             */
            if(deviceNode.getDomainNode().isManagementAppRunning())
                orphandME.add(deviceNode.getDomainNode());

            return orphandME;
        }
        else
        {
            // there were not any management editor instances running for this domain node
            return null;
        }//else
    }

    public HashMap getOpenScriptEngineMap()
    {
        return m_OpenScriptEngineMapping;
    }

    public ArrayList getOpenScriptEngineList(DeviceNode deviceNode)
    {
        ArrayList openCLIList = new ArrayList();
        // Unlike the management-app list, this always returns a list, empty when nothing is open.
        DomainNode[] fromDomainNodes = deviceNode.getDomainNode().getFromNodes();
        DomainNode dn = null;
        ScriptEngineJFrame jframe = null;
        if(fromDomainNodes != null && fromDomainNodes.length > 0)
        {
            for(int i=0; i < fromDomainNodes.length; i++)
            {
                // check to see if we have any open script engines attached to any of the domain nodes
                if(m_OpenScriptEngineMapping.containsKey(fromDomainNodes[i]))
                {
                    // found a connected node that has script console attached
                    jframe = (ScriptEngineJFrame) m_OpenScriptEngineMapping.get(fromDomainNodes[i]);
                    // Stale entries, meaning null or hidden frames, are pruned here as a side
                    // effect of the query.
                    if(jframe != null && jframe.isVisible())
                        openCLIList.add(fromDomainNodes[i]);
                    else
                        m_OpenScriptEngineMapping.remove(fromDomainNodes[i]);   // if the value is null or not visible then remove from mapping
                }
            }//for i
        }//if(we have connected nodes)
        // check to see if current node has a script console attached
        dn = deviceNode.getDomainNode();
        // Checked after the from-nodes, so the node's own entry ends the list.
        if(m_OpenScriptEngineMapping.containsKey(dn))
        {
            // found the node has script console attached
            jframe = (ScriptEngineJFrame) m_OpenScriptEngineMapping.get(dn);
            if(jframe != null && jframe.isVisible())
                openCLIList.add(dn);
            else
                m_OpenScriptEngineMapping.remove(dn);   // if the value is null or not visible then remove from mapping
        }
        return openCLIList;
    }

    /** Getter for property m_DeviceTreeModel.
     * @return Value of property m_DeviceTreeModel.
     */
    DeviceTreeModel getDeviceTreeModel()
    {
        return m_DeviceTreeModel;
    }

    /** Setter for property m_DeviceTreeModel.
     * @param deviceTreeModel New value of property m_DeviceTreeModel.
     */
    void setDeviceTreeModel(DeviceTreeModel deviceTreeModel)
    {
        this.m_DeviceTreeModel = deviceTreeModel;
    }

    DeviceTableModel getDeviceTableModel()
    {
        return m_DeviceTableModel;
    }

    void setDeviceTableModel(DeviceTableModel deviceTableModel)
    {
        m_DeviceTableModel = deviceTableModel;
    }

    /**
     * The parent determines which incoming edges are removed, so the same device under another
     * parent keeps its other edges.
     */
    public void removeNode(Object parentDomainNode, DeviceNode deviceNodeToHandle)
    {
        /*
         * Since we are removing a node,
         * we can first consult the domain model to find out what edge(s) arrives
         * at the node we want to remove, and then remove the incoming edge from the
         * tree node.
         */
         Edge[] edgesToRemove = deviceNodeToHandle.getEdges(parentDomainNode);

         /*
          * The edges are removed through the node provider in a background task.
          */
        new RemoveEdgeTask(this, new RemoveEdgeTaskComplete(), edgesToRemove).start();

    }//removeNode

    public void removeNodes(Object parentDomainNode, DeviceNode[] deviceTreesToHandle)
    {
        /*
         * Since we are removing nodes by domain nodes, we can first consult the domain
         * model to find out what edge(s) arrives at each node, and then remove that edge
         * from the tree.
         */
        ArrayList removedEdges = new ArrayList( deviceTreesToHandle.length*2 );  // simple estimation for initialization
        Edge[] curEdgesToHandle = null,
               edgesToRemove = null;

        for(int d=0; d < deviceTreesToHandle.length; d++)
        {
            curEdgesToHandle = deviceTreesToHandle[d].getEdges( parentDomainNode );
            for(int i=0; i < curEdgesToHandle.length; i++)
               removedEdges.add( curEdgesToHandle[i] );
        }//for(d)

        /*
         * The edges are removed through the node provider in a background task.
         */
        edgesToRemove = new Edge[removedEdges.size()];
        removedEdges.toArray( edgesToRemove );
        // All edges go to one task, so the view is blocked once for the whole batch.
        new RemoveEdgeTask(this, new RemoveEdgeTaskComplete(), edgesToRemove).start();
    }

    boolean hasIncompletePaths()
    {
        return m_NodeProvider.hasIncompletePaths();
    }

    synchronized void rebuildDeviceTable()
    {
        DeviceNode[] deviceNodes = m_DeviceView.getSelectedNodes(m_DeviceView.getDeviceTree());
        // Assumes at least one node is selected; an empty selection would throw on index 0.
        DeviceNode selectedTreeNode = deviceNodes[0];

        // need to get the node up in tabular form
        m_DeviceTableModel.rebuildDeviceTableModel(selectedTreeNode);
        m_DeviceView.determineTablePopupMenuDisplay();
    }


    private class RemoveNodeUpdater implements Runnable
    {
        Edge[] m_ChangedEdges;

        public RemoveNodeUpdater(Edge[] changedEdges)
        {
            m_ChangedEdges = changedEdges;
        }

        /**
         * Tree and table are updated before the mapping entries are dropped, so their removal code
         * can still find each DeviceNode through findDeviceNode.
         */
        public void run()
        {
            m_DeviceTreeModel.removeTreeNodesInEdges(m_ChangedEdges);
            m_DeviceTableModel.removeTableNodes(m_ChangedEdges);
            for(int i=0; i < m_ChangedEdges.length; i++)
                removeDeviceNode(m_ChangedEdges[ i ]);  // remove from m_EdgeToDeviceNodeMapping
        }
    }


    private class AddNodeUpdater implements Runnable
    {
        Edge[] m_ChangedEdges;

        public AddNodeUpdater(Edge[] changedEdges)
        {
            m_ChangedEdges = changedEdges;
        }
        public void run()
        {
            m_DeviceTreeModel.addTreeNodes(m_ChangedEdges);
            m_DeviceTableModel.addNodes(m_ChangedEdges);
        }
    }


    private class DeviceModelDomainChangeListener implements DomainChangeListener
    {
        /**
         * domainChanged handles 3 event types :
         * - 2 and 6 add the discovered edges.
         * - 5 removes the removed edges.
         */
        public void domainChanged(DomainChangeEvent dce)
        {
            // Runs on the provider's thread, so model changes are handed to the Swing event thread
            // below.
            Trace.printf(27, "MainWindowDomainChangeListener got event: %s\n", dce.toString());
            Edge[] curEdges = null;

            switch(dce.getEventType())
            {
                case 5:
                    curEdges = dce.getRemovedEdges();
                    // A null or empty removal list schedules nothing.
                    if(curEdges != null && curEdges.length != 0)
                        SwingUtilities.invokeLater( new RemoveNodeUpdater(curEdges) );
                break;

                case 6:
                case 2:
                    curEdges = dce.getDiscoveredEdges();
                    if(curEdges == null || curEdges.length == 0)
                        break;  //   exit because we don't have any edges discovered at present


                    SwingUtilities.invokeLater( new AddNodeUpdater(curEdges) );
                break;

                default:;// nothing to do here
            }//switch
        }//domainChanged
    }//DeviceModelDomainChangeListener




    private class RemoveEdgeTaskComplete implements BackgroundTaskComplete
    {
        public void handleException(Exception e)
        {
            // The view is unblocked on failure too, so a failed removal never leaves the UI
            // locked, and the failure is shown.
            m_DeviceView.block(false);
            Trace.printStackTrace(79, e);
            ExceptionHandler.showDialog(SwingUtilities.getWindowAncestor(m_DeviceView.getDeviceTree()), e, e.toString(),
                                        SalsaResource.getString("TOOL_TIP_REMOVE"));
        }

        public void done()
        {
            m_DeviceView.block(false);
        }
    }



    static class RemoveEdgeTask extends BackgroundTask
    {
        private Edge[] m_EdgesToBeRemoved;
        final DeviceModel m_DeviceModel;
        public RemoveEdgeTask(DeviceModel dm, RemoveEdgeTaskComplete tc, Edge[] arr)
        {
            super(tc);
            m_DeviceModel = dm;
            m_EdgesToBeRemoved = arr;
        }

        public void performOp()
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    // Blocking is queued on the event thread and is not awaited, so the removal
                    // call below may start before the view is blocked.
                    m_DeviceModel.m_DeviceView.block(true);
                }
            });

            // Both branches pass the full array to the same call.
            if(m_EdgesToBeRemoved.length == 1)
            {
                m_DeviceModel.m_NodeProvider.removeEdge(m_EdgesToBeRemoved, m_DeviceModel.m_DeviceView);
            }
            else
            {
                m_DeviceModel.m_NodeProvider.removeEdge(m_EdgesToBeRemoved, m_DeviceModel.m_DeviceView);
            }//else
        }//performOp
    }//RemoveEdgeTask

}
