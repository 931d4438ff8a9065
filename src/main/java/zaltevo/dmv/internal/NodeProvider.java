/*
 * Keeps a directed graph of domain nodes and edges, persists it in a DmvDataStore, and keeps it
 * current as device factories discover, refresh and auto-discover devices. The whole graph lives
 * in one SavedData record (node vector, edge vector and organizer map) stored under
 * INTERNAL_PERSISTENT_STATE; the constructor restores it or builds a new one, and it must run
 * before start, fastStart or any graph call. Device nodes hang under organizer (LogicalDomainNode)
 * nodes that are chosen by the device's node type, and the organizers hang under the client host
 * node. mergeGraph and repositionGraph graft incoming subgraphs, while removeEdgeP prunes edges
 * and cascades node removal toward the sources. After most changes the store is flushed and
 * DomainChangeEvents go to listeners. The data store calls back into the add, update and remove
 * methods with itself as sender, and that sender decides whether to flush and which state is
 * copied.
 */
package zaltevo.dmv.internal;

import zaltevo.dmv.DMVLogEvent;
import zaltevo.dmv.DMVLogListener;
import zaltevo.dmv.NetworkLinkPath;
import zaltevo.trace.Trace;
import zaltevo.v0910api01.shared.DataStoreException;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements NodeManager; the constructor registers this instance with the data store through
 * setNodeManager so the store's callbacks reach the add, update and remove methods below.
 */
public class NodeProvider implements NodeManager {

    /**
     * Single object written to the data store; the node list, edge list and organizer map inside
     * it are the live graph, so mutating them changes what the next put or flush persists. The
     * constructor always replaces this initial value.
     */
    private SavedData m_PersistentState = new SavedData();

    /**
     * Each listener vector is walked by the matching fire method in registration order; Vector
     * makes each add or remove call synchronized on its own.
     */
    private Vector m_DomainChangeListeners;

    private Vector m_EdgeStateChangeListeners;

    private Vector m_NodeStateChangeListeners;

    private Vector m_NodeAlertListeners;

    /**
     * Receives DMVLogEvents, including the data-store error raised by flushStoreAndLogError.
     */
    private Vector m_DMVLogListeners;

    private Vector m_OperationProgressListeners;

    private Vector m_DeviceCouplerShutdownListeners;

    /**
     * Insertion order matters: discoverDevices tries factories in this order and stops at the
     * first one that returns a graph, and getSYMbolDeviceFactory returns the first
     * SYMbolDeviceFactory found.
     */
    private Vector m_DeviceFactories;

    /**
     * May be replaced inside the constructor by a new empty store when the stored graph does not
     * contain the client host.
     */
    private DmvDataStore m_CachedDataStore;

    private EMWServiceBroker m_ServiceBroker;

    /**
     * True only while startAutoDiscovery is running between its first and last statements.
     */
    private boolean m_IsAutoDiscoveryInProgress = false;

    /**
     * Monitor held by each AutoDiscoveryThread while it appends to m_AutoDiscoveredEdgesV, so
     * concurrent threads add their batches one at a time.
     */
    private Object m_AutoDiscoveryLock;

    /**
     * Collects edges from every AutoDiscoveryThread of one startAutoDiscovery call; cleared at the
     * start of each call.
     */
    private Vector m_AutoDiscoveredEdgesV;

    /**
     * Static, so it is shared by all instances and each constructor overwrites it with its own
     * host node.
     */
    private static DMVHostNode m_DMVClientHost;

    private static final String AUTO_DISCOVERY_THREAD_NAME = "Auto_Discovery_Thread";

    /**
     * Keys "0" to "8" indexed by node type, used to look up organizers in preferredLogicalNodeMap;
     * a node type outside 0..8 makes the lookup throw ArrayIndexOutOfBoundsException.
     */
    private String[] m_NodeTypeKey = new String[9];

    static final String DATASTORE_NODES_KEY = "SYMSM7_DATASTORE_NODES_KEY";

    /**
     * Key under which the constructor separately stores a new edge vector when a loaded state had
     * none.
     */
    static final String DATASTORE_EDGES_KEY = "SYMSM7_DATASTORE_EDGES_KEY";

    static final String ORGANIZER_NODE_MAPPING_KEY = "SYMSM7_ORGANIZER_NODE_MAPPING_KEY";

    /**
     * Key of the whole SavedData record in the data store.
     */
    static final String INTERNAL_PERSISTENT_STATE = "PERSISTENT STATE KEY";

    /**
     * Set by stopDiscovery and cleared at the start of every discoverDevices call; it is checked
     * only between factories.
     */
    private boolean m_StopDiscovery;

    /**
     * Value passed to the constructor and returned unchanged by getContext.
     */
    private int m_Context;

    //
    // Constructor
    //
    // cachedDataStore: A persistent store
    //
    public NodeProvider(DmvDataStore cachedDataStore, int context)
        throws NodeProviderException, DataStoreException {

        // Reused as the loop counter when filling m_NodeTypeKey.
        int i = 0;

        // create connectivity for DMVClientHost.
        Connectivity connectivity = new Connectivity(null, null);

        // Initialize persistent membase
        m_CachedDataStore = cachedDataStore;

        // Set the cache's node manager to this NodeProvider.
        m_CachedDataStore.setNodeManager(this);

        // the client host node is created here, not supplied by the caller.
        try {
            // Creating the host node can fail with UnknownHostException, which is mapped to
            // NodeProviderException(7), the code used for every failed host lookup in this class.
            m_DMVClientHost = new DMVHostNode();
        }
        catch (UnknownHostException x) {
            throw new NodeProviderException(7);
        }
        m_Context = context;

        // The host starts with an empty Connectivity; organizers later register their out edges as
        // its in edges.
        m_DMVClientHost.setConnectivity(connectivity);

        m_DomainChangeListeners = new Vector();
        m_EdgeStateChangeListeners = new Vector();
        m_NodeAlertListeners = new Vector();
        m_DomainChangeListeners = new Vector();
        m_OperationProgressListeners = new Vector();
        m_DMVLogListeners = new Vector();
        m_DeviceFactories = new Vector();
        m_NodeStateChangeListeners = new Vector();
        m_DeviceCouplerShutdownListeners = new Vector();
        m_AutoDiscoveredEdgesV = new Vector();
        m_AutoDiscoveryLock = new Object();

        // The broker is given this provider and handed out unchanged by getServiceBroker.
        m_ServiceBroker = new EMWServiceBroker(this);

        try {
            // A read failure is traced and treated like an empty store, so the code below builds a
            // new graph instead of failing construction.
            m_PersistentState = (SavedData)m_CachedDataStore.get(INTERNAL_PERSISTENT_STATE);
        }
        catch(DataStoreException dse) {
            m_PersistentState = null;
            Trace.printStackTrace(79, dse);
        }
        // Initialize the nodeTypeKeyMap
        for (i = 0; i < 9; i++) {
            m_NodeTypeKey[i] = Integer.toString(i);
        }
        // No saved state: the graph starts with just the client host, the organizers are created
        // under it, and the result is stored at once.
        if (m_PersistentState == null) {
            m_PersistentState = new SavedData();
            m_PersistentState.nodes = new Vector();
            m_PersistentState.edges = new Vector();
            m_PersistentState.nodes.addElement(m_DMVClientHost);

            createOrganizerNodes();

            try {
                m_CachedDataStore.put(INTERNAL_PERSISTENT_STATE, m_PersistentState, true);
            }
            catch (DataStoreException dse) {
                Trace.printStackTrace(79, dse);
                throw dse;
            }
        } else { // establish all object references

            //  Get the reference to the DMVHostNode from datastore
            DomainNode node = getNodeFromGraph(m_DMVClientHost);
            // getNodeFromGraph matches by equals, so a stored host equal to the newly built one is
            // found in the loaded node list.
            if (node != null) {
                DMVHostNode storedNode = (DMVHostNode) node;
                // Some state from the stored node my be needed to update
                // m_DMVClientHost
                storedNode.updateStates(m_DMVClientHost);

                m_DMVClientHost = storedNode;

                // A present map means the organizers were saved; each organizer's first out edge
                // is pointed at the host instance now held in m_DMVClientHost.
                if (m_PersistentState.preferredLogicalNodeMap != null) {
                    int nodesLen = m_PersistentState.nodes.size();
                    DomainNode nodesNode = null;
                    // Reconnect the organizer nodes to the client host.
                    for (int j = 0; j < nodesLen; j++) {
                        nodesNode = (DomainNode) m_PersistentState.nodes.elementAt(j);
                        if (nodesNode instanceof LogicalDomainNode) {
                            // Assumes every organizer has at least one out edge, as
                            // createLogicalNode gives it exactly one.
                            nodesNode.getConnectivity().getOutEdges()[0].setToNode(m_DMVClientHost);
                        }
                    }
                }
                else {
                    // A saved state without an organizer map gets organizers now, and
                    // createOrganizerNodes also moves type-0 edges of existing nodes onto them.
                    createOrganizerNodes();
                }
                // Every loaded node is given this provider before it is used.
                int nodesLen = m_PersistentState.nodes.size();
                for (int j = 0; j < nodesLen; j++) {
                    ((DomainNode) m_PersistentState.nodes.elementAt(j)).setNodeProvider(this);
                }
            }
            else {
                // grab a clean data store
                m_CachedDataStore = new DmvDataStore(cachedDataStore.isFlushable());
                // The loaded state has no matching host, so a new store with the caller's
                // flushable setting replaces the given one and the graph is rebuilt from the host
                // alone; the loaded nodes and edges are dropped.
                m_CachedDataStore.setNodeManager(this);
                m_PersistentState.nodes = new Vector();
                m_PersistentState.edges = new Vector();
                m_PersistentState.preferredLogicalNodeMap = null;
                m_PersistentState.nodes.addElement(m_DMVClientHost);

                createOrganizerNodes();

                try {
                    m_CachedDataStore.put(INTERNAL_PERSISTENT_STATE, m_PersistentState, true);
                }
                catch (DataStoreException dse) {
                    Trace.printStackTrace(79, dse);
                    throw dse;
                }
            }
        }
        //Set the node provider for the edge.
        if(m_PersistentState.edges != null) {
            int edgesLen = m_PersistentState.edges.size();
            DomainNode toNode = null;
            DomainNode fromNode = null;
            for(int k = 0; k < edgesLen; k++) {
                Edge edge = (Edge)m_PersistentState.edges.elementAt(k);
                edge.setNodeProvider(this);

                toNode = edge.getToNode();
                fromNode = edge.getFromNode();
                // Edges from non-organizer nodes that still point at a node of
                // type 0 are moved to the preferred logical node.
                if((toNode.getNodeType() == 0)&&
                   (!(fromNode instanceof LogicalDomainNode)))
                {
                    edge.setToNode((DomainNode)m_PersistentState.preferredLogicalNodeMap.get(m_NodeTypeKey[fromNode.getNodeType()]));
                }
            }
        }
        else {
            // Reached only when a loaded state had no edge vector; an empty one is created and
            // also stored under DATASTORE_EDGES_KEY, and a store failure is traced and rethrown.
            m_PersistentState.edges = new Vector();
            try {
                m_CachedDataStore.put(DATASTORE_EDGES_KEY, m_PersistentState.edges, true);
            }
            catch(DataStoreException dse) {
                Trace.printStackTrace(79, dse);
                throw dse;
            }
        }
    }

    // To travse the path top down and set the node provider in created
    // state.
    private void setNodeProviderForSubtree(DomainNode targetNode) {
        // Walks from the given node toward its sources; the recursion ends at nodes with no from
        // nodes and relies on the graph being acyclic, as mergeGraph's description says.
        targetNode.setNodeProvider(this);
        DomainNode[] fromNodes = targetNode.getFromNodes();
        if (fromNodes != null) {
            for (int i = 0; i < fromNodes.length; i++) {
                setNodeProviderForSubtree(fromNodes[i]);
            }
        }
    }

    // Reconnect node that is added from cached data store.
    private void reconnectNode(DomainNode addedNode) {
        // Only the first out edge is reconnected.
        Edge[] edge = addedNode.getConnectivity().getOutEdges();

        // Looks up the graph's own instance equal to the edge's target; when it is found the edge
        // is pointed at it, so the added node hangs on the live node and not on a separate copy.
        DomainNode toNode = getNodeFromGraph(edge[0].getToNode());
        if (toNode != null) {
            edge[0].setToNode(toNode);
        }
    }

    /**
     * Order matters: the node is linked to the live target and given this provider before
     * mergeGraph, which runs with restoring true; the sender is not used. Listeners then get event
     * 6 with the new edges.
     */
    public void addNode(DomainNode addedNode, Object sender) {
        Edge[] newEdges;

        // Reconnect addedNode with existed toNode
        reconnectNode(addedNode);

        // Reset node provider in created state.
        setNodeProviderForSubtree(addedNode);

        newEdges = mergeGraph(addedNode, true);
        fireDomainChangeEvent(new DomainChangeEvent(this,
                                                    6,
                                                    newEdges, (Edge[]) null, this));
    }

    /**
     * Nodes not in the graph are ignored.
     */
    public void updateNode(DomainNode modifiedNode, Object sender) {
        DomainNode storedNode = getNodeFromGraph(modifiedNode);

        if (storedNode != null) {
            // For a store callback the incoming node first takes the in-memory status, so whatever
            // updateStates copies from it carries the current status and not the stored one.
            if (sender == m_CachedDataStore) {
                modifiedNode.setStatus(storedNode.getStatus());
            }

            storedNode.updateStates(modifiedNode);
            storedNode.setAlertSettings(modifiedNode.getAlertSettings());

            // After a store callback the stored node's persistent state is set to 0.
            if (sender == m_CachedDataStore) {
                storedNode.setPersistentState(0);
            }
        }
    }

    /**
     * The edge is not added directly: both endpoints go through addNode, and mergeGraph registers
     * the edges from the nodes' connectivity.
     */
    public void addEdge(Edge addedEdge, Object sender) {
        // Add the toNode
        DomainNode toNode = addedEdge.getToNode();
        if( toNode!=null) {
            addNode(toNode,sender);
        }

        // Add the fromNode
        DomainNode fromNode = addedEdge.getFromNode();
        if( fromNode != null ) {
            addNode(fromNode,sender);
        }
    }

    /**
     * Removal goes through the stored node's first out edge; removeEdgeP removes the node as well
     * once it has no out edges left. Nodes not in the graph are ignored.
     */
    public void removeNode(DomainNode removedNode, Object sender) {
        DomainNode storedNode = getNodeFromGraph(removedNode);
        if( storedNode != null ) {
            removeEdge(storedNode.getConnectivity().getOutEdges()[0],sender);
        }

        return;
    }

    public void updateEdge(Edge modifiedEdge, Object sender) {
        // Only the first equal edge is updated. Alert settings are copied only when the change
        // does not come from the data store.
        Enumeration enumEdge = m_PersistentState.edges.elements();
        Edge storeEdge;

        while( enumEdge.hasMoreElements() ) {
            storeEdge = (Edge) enumEdge.nextElement();
            if( storeEdge.equals(modifiedEdge) ) {
                boolean modifyAlertSettings = (sender != m_CachedDataStore);
                storeEdge.updateStates(modifiedEdge, modifyAlertSettings);
                break;
            }
        }
    }

    public void removeEdge(Edge removedEdge, Object sender) {
        // Edges not in the graph are ignored; otherwise the removal cascades and fires its own
        // event.
        if(getEdgeFromGraph(removedEdge) != null) {
            removeEdge(removedEdge,sender,true);
        }
    }

    public int getContext() {
        return m_Context;
    }

    /**
     * Returns a new array holding the same Edge objects; the copy is made under the edge vector's
     * lock so size() and copyInto see the same content while other threads add or remove edges.
     */
    public Edge[] getEdges() {
        Edge[] allEdges = null;

        Trace.printf(19,
                    "Entering NodeProvider.getEdges() --",
                    " Number of Edge objects =" + m_PersistentState.edges.size());

        // edges are added and removed on multiple threads
        synchronized (m_PersistentState.edges) {
            // trimToSize only shrinks capacity; it does not change the contents.
            m_PersistentState.edges.trimToSize();
            allEdges = new Edge[m_PersistentState.edges.size()];
            m_PersistentState.edges.copyInto(allEdges);
        }

        Trace.println(19,
                        "Exiting NodeProvider.getEdges()");

        return allEdges;
    }

    //
    // Description
    //   This API provides an exportable array of all existing nodes. These
    // node objects should not be altered.
    //
    public DomainNode[] getNodes() {
        // Same snapshot scheme as getEdges, applied to the node vector.
        DomainNode[] allNodes = null;
        Trace.println(19, "Entering NodeProvider.getNodes() " +
                      "Number of DomainNodes=" + m_PersistentState.nodes.size());

        // nodes are added and removed on multiple threads
        synchronized (m_PersistentState.nodes) {
            m_PersistentState.nodes.trimToSize();
            allNodes = new DomainNode[m_PersistentState.nodes.size()];
            m_PersistentState.nodes.copyInto(allNodes);
        }

        Trace.println(19, "Exiting NodeProvider.getNodes()");
        return allNodes;
    }

    public SAPathInfo[] getIncompletePath() {
        // Only SADeviceNodes contribute; the result is null rather than an empty array when no
        // device reports a path.
        Vector incompletePaths = new Vector();
        SAPathInfo[] result = null;
        DomainNode nextNode = null;

        SAPathInfo[] nextNodePaths = null;
        int i = 0;

        for(Enumeration e_nodesV =  m_PersistentState.nodes.elements();
            e_nodesV.hasMoreElements(); )
        {
            nextNode = (DomainNode) e_nodesV.nextElement();
            if( nextNode instanceof SADeviceNode) {
                nextNodePaths = ((SADeviceNode) nextNode).getIncompletePath();
                if( nextNodePaths != null ) {
                    for( i=0 ; i<nextNodePaths.length ; i++) {
                        incompletePaths.addElement(nextNodePaths[i]);
                    }
                }
            }
        }

        incompletePaths.trimToSize();
        if( incompletePaths.size() > 0) {
            result = new SAPathInfo[incompletePaths.size()];
            incompletePaths.copyInto(result);
        }

        return result;
    }

    public boolean hasIncompletePaths() {
        // Returns true at the first SADeviceNode whose getIncompletePath is non-null, without
        // building the combined array.
        boolean hasIPaths = false;
        DomainNode nextNode = null;

        for(Enumeration e_nodesV =  m_PersistentState.nodes.elements();
            e_nodesV.hasMoreElements(); )
        {
            nextNode = (DomainNode) e_nodesV.nextElement();
            if( nextNode instanceof SADeviceNode) {
                if( ((SADeviceNode) nextNode).getIncompletePath() != null ) {
                        return true;
                }
            }
        }

        return hasIPaths;
    }

    //
    // Description
    //   This API may be used to remove edges from the model. A node that
    // ends up with no outgoing edges is removed as well, together with
    // the edges leading into it.
    //
    // returns
    //  the array of all edges actually removed. This may be an empty array.
    //
    public synchronized Edge[] removeEdge(Edge removeEdges[],Object sender) {
        // Each removal runs with fireEvent false so listeners get one combined event 5 instead of
        // one event per edge; the per-edge overload is also synchronized on this object and
        // re-enters the lock.
        Vector removedEdges = new Vector();
        Edge[] edges;

        for( int i=0 ; i<removeEdges.length ; i++) {
            edges = removeEdge(removeEdges[i],sender, false);
            for(int j=0 ; j<edges.length ; j++) {
                removedEdges.add(edges[j]);
            }
        }

        // Holds every cascaded edge from all requested removals, so it can be longer than the
        // input array.
        edges = new Edge[removedEdges.size()];
        removedEdges.copyInto(edges);

        // notify listeners of all removed edges at once
        fireDomainChangeEvent(new DomainChangeEvent(this,
                                                    5,
                                                    null, edges, sender));

        return edges;
    }

    /**
     * Removes the edge and whatever removeEdgeP cascades from it, flushes unless the store asked
     * for the removal, tells the SYMbol factory about dropped device edges and optionally fires
     * event 5.
     */
    public synchronized Edge[] removeEdge(Edge removeEdge, Object sender, boolean fireEvent){
        // When the target node of type 1 has only this source, remove the
        // target's own out edge instead.
        DomainNode toNode = removeEdge.getToNode();
        // Example: source S has its only out edge to a type-1 node T, and S is T's only source.
        // T's own out edge is removed instead; T is left with no out edges, so removeEdgeP also
        // removes S→T and takes S if that was S's only out edge.
        if(toNode.getNodeType() == 1 &&
           toNode.getFromNodes().length == 1)
        {
            removeEdge = toNode.getConnectivity().getOutEdges()[0];
        }

        Trace.println(19, "Entering NodeProvider.removeEdge()" + removeEdge);
        Edge[] removedEdges = removeEdgeP(removeEdge);
        Trace.println(19, "NodeProvider.removeEdge() -- removed " +
                      "the following Edges " + removedEdges);
        // Changes requested by the data store itself are not flushed back into it.
        if( removedEdges != null && removedEdges.length != 0 &&
            sender != m_CachedDataStore ) {
            flushStoreAndLogError();
        }

        // For each removed edge whose source is an SADeviceNode, only the first
        // SYMbolDeviceFactory in the factory list is told to drop it.
        for(int i=0 ; i<removedEdges.length ; i++) {
            removeEdge = removedEdges[i];
            Enumeration e_deviceFactories =
                m_DeviceFactories.elements();
            DeviceFactory nextDeviceFactory;
            DomainNode nextDeviceNode = removeEdge.getFromNode();

            while( e_deviceFactories.hasMoreElements() ) {
                nextDeviceFactory = (DeviceFactory) e_deviceFactories.nextElement();
                if( nextDeviceNode instanceof SADeviceNode &&
                    nextDeviceFactory instanceof SYMbolDeviceFactory )
                {
                    ((SYMbolDeviceFactory) nextDeviceFactory).removeLinkEdge(removeEdge);
                    break;
                }
            }
        }

        // With fireEvent false the caller sends a single combined event.
        if(fireEvent) {
            // notify listeners of the removed edges
            fireDomainChangeEvent(new DomainChangeEvent(this,
                                                        5,
                                                        null, removedEdges, sender));
        }

        Trace.println(19, "Exiting NodeProvider.removeEdge()" +
                      "-- The returned values" + removedEdges);
        return(removedEdges);
    }

    //
    // stopDiscovery
    //
    //   stop an ongoing discoverDevices loop.
    //
    public void stopDiscovery() {
        // Has no effect on a factory call already running, and discoverDevices clears the flag on
        // entry, so a stop requested before that call is lost.
        m_StopDiscovery = true;
    }

    //
    // refreshNode
    //
    // Description
    //   Asks each device factory to refresh the specified node and merges
    // the result into the graph.
    //
    // Returns
    //   The merged edges, or null if nothing was merged.
    //
    public Edge[] refreshNode(ServerNode node) throws NodeProviderException {
        // Each factory refreshes the node in turn; the returned mergedEdges is the one from the
        // last factory, and null is returned when it merged nothing.
        DeviceFactory sfactory = null;
        Edge[] mergedEdges = null;
        Enumeration enums;
        DomainNode[] host;
        Edge out_Edge;

        Trace.println(19, "Entering NodeProvider.refreshNode(ServerNode)");

        // Progress runs 0 at the start, 90 after each factory and 100 at the end; with no
        // factories only the first and last are sent.
        fireOperationProgressEvent(new OperationProgressEvent(node,
                                   0,
                                   0));
        // Each factory's refreshNode result is used through its first element, and that node's
        // first out edge is pointed at the organizer for the node's type.
        enums = m_DeviceFactories.elements();
        while (enums.hasMoreElements()) {
            sfactory = (DeviceFactory) enums.nextElement();
            host = sfactory.refreshNode(node);

            // Unlike discoverDevices, the target is always replaced here, even when the edge
            // already has one.
            out_Edge = host[0].getConnectivity().getOutEdges()[0];
            // connect the refreshed node to its preferred logical node
            out_Edge.setToNode((DomainNode)m_PersistentState.preferredLogicalNodeMap.get(m_NodeTypeKey[out_Edge.getFromNode().getNodeType()]));

            // merge the node
            mergedEdges = mergeGraph(host[0],false);
            // The merge above runs with restoring false, so a node new to the graph is started as
            // a live node.
            fireOperationProgressEvent(new OperationProgressEvent(node, 90,
                                       1));

            // Event 4 reports that the refresh added nothing; otherwise the store is flushed and
            // event 6 carries the new edges.
            if (mergedEdges == null || mergedEdges.length == 0) { // nothing new merged
                fireDomainChangeEvent(new DomainChangeEvent(this,
                                                            4,
                                                            null, null, this));
            } else { // we merged some nodes, flush to disk
                flushStoreAndLogError();
                fireDomainChangeEvent(new DomainChangeEvent(this,
                                                            6,
                                                            mergedEdges, null, this));
                // add new link path edges to device factories
                for( int iedges=0 ; iedges<mergedEdges.length ; iedges++ ) {

                  Edge nextEdge = mergedEdges[iedges];

                  // The current factory is treated as a SYMbolDeviceFactory whenever a new edge
                  // comes from an SADeviceNode.
                  if( nextEdge.getFromNode() instanceof SADeviceNode) {

                    ((SYMbolDeviceFactory) sfactory).addLinkEdge(nextEdge);

                  }
                }
            }
        }
        fireOperationProgressEvent(new OperationProgressEvent(node, 100,
                                   2));
        // A null result also skips the exit trace.
        if(mergedEdges == null || mergedEdges.length == 0) {
            return null;
        }
        Trace.println(19, "Exiting NodeProvider.refreshNode(ServerNode)");
        return( mergedEdges );
    }

    //
    // discoverDevices
    //
    // Description
    //   Asks the device factories in turn to discover the devices at the
    // given address. The result of the first factory that succeeds is
    // merged into the graph.
    //
    // Returns
    //    The new edges, or null if nothing new was merged.
    //
    // Exceptions:
    //
    //   The last exception is rethrown when every factory fails.
    //
    public Edge[] discoverDevices(InetAddress inetAddress)
        throws NodeProviderException {
        // Factories are tried in order until one returns. Example with three factories: if the
        // first two throw and the third returns, the third's graph is merged; if all three throw,
        // the third exception is rethrown.
        DeviceFactory dfactory = null;
        Edge[] newEdges = null;
        Enumeration enums;
        DomainNode[] host;
        int numDeviceFactories = m_DeviceFactories.size();
        int exceptionCount = 0;
        Edge out_Edge = null;
        // Clearing here means only a stopDiscovery issued during this call can end the loop early;
        // a stop after some failures returns null without rethrowing.
        m_StopDiscovery = false;
        enums = m_DeviceFactories.elements();

        Trace.println(19, "Entering NodeProvider.discoverDevices(InetAddress)");

        while( !m_StopDiscovery && enums.hasMoreElements()) {
            dfactory = (DeviceFactory) enums.nextElement();
            try {

                // A factory result is used through its first element, the discovered node.
                host = dfactory.discoverDevices(inetAddress);

            }
            catch (NodeProviderException npeIn) {
                Trace.println(79,
                              "NodeProvider.discoverDevices() " +
                              "NodeProviderException: " + npeIn);

                // exceptionCount only reaches numDeviceFactories when every factory has failed,
                // because a successful factory ends the loop.
                if (++exceptionCount == numDeviceFactories) {
                    throw npeIn;
                }
                continue;
            }
            // Unlike refreshNode, an existing target is kept and only a null target is set to the
            // organizer for the node's type.
            out_Edge = host[0].getConnectivity().getOutEdges()[0];

            // set to the preferred logical node
            if(out_Edge.getToNode() == null) {
                out_Edge.setToNode((DomainNode)m_PersistentState.preferredLogicalNodeMap.get(m_NodeTypeKey[out_Edge.getFromNode().getNodeType()]));
            }

            // Event 3 is fired before the merge; event 4 or 6 follows it depending on what was
            // merged.
            fireDomainChangeEvent(new DomainChangeEvent(this,
                                                        3,
                                                        null, null, this));

            // Merge the graph discovered from each factory with edges from
            // this factory
            newEdges = mergeGraph(host[0], false);

            // Both branches end the loop, so the first factory that returns a graph is the only
            // one merged, even when it adds nothing new.
            if (newEdges == null || newEdges.length == 0) {
                // nothing new merged
                fireDomainChangeEvent(new DomainChangeEvent(this,
                                                            4,
                                                            (Edge[]) null, (Edge[]) null, this));
                break;
            } else {
                // we merged some nodes, flush to disk
                flushStoreAndLogError();
                // provide feedback to the user
                fireDomainChangeEvent(new DomainChangeEvent(this,
                                                            6,
                                                            newEdges, (Edge[]) null, this));
                // add link path edges if any
                for( int iedges=0 ; iedges<newEdges.length ; iedges++ ) {

                  Edge nextEdge = newEdges[iedges];

                  // The current factory is treated as a SYMbolDeviceFactory whenever a new edge
                  // comes from an SADeviceNode.
                  if( nextEdge.getFromNode() instanceof SADeviceNode) {

                    ((SYMbolDeviceFactory) dfactory).addLinkEdge(nextEdge);

                  }
                }
            }

            // stop after the first factory that returned a graph
            break;
        }

        // A null result also skips the exit trace.
        if(newEdges == null || newEdges.length == 0) {
            return null;
        }
        Trace.println(19, "Exiting NodeProvider.discoverDevices(InetAddress)");
        return newEdges;
    }

    /**
     * Builds an UnidentifiedDeviceNode for a machine name; if an equal node already exists its
     * states are refreshed and null is returned, otherwise the new edge to the organizer is
     * returned.
     */
    public Edge createUnidentifiedNode(String machineName) throws NodeProviderException, DataStoreException{
        UnidentifiedDeviceNode udn = null;
        Connectivity conn;
        Edge[] edges = null;
        DomainNode toNode = null;
        InetAddress[] addressList;

        Trace.println(19, "Entering NodeProvider.createNode(String)");

        try {
            udn = new UnidentifiedDeviceNode(this,machineName);
            // The node's info is taken to be its address list; a failed name lookup becomes
            // NodeProviderException(7).
            addressList = (InetAddress[])udn.getNodeInfo();
        }
        catch (java.net.UnknownHostException x) {
            throw new NodeProviderException(7);
        }

        // Matching is by equals, so the same machine name given twice updates the first node
        // instead of adding another.
        UnidentifiedDeviceNode storedNode = (UnidentifiedDeviceNode)getNodeFromGraph(udn);
        if( null != storedNode )  {
            storedNode.updateStates(udn);
            return null;
        }else {

            // Only the first resolved address is used for the link path.
            NetworkLinkPath npath = new NetworkLinkPath(addressList[0], 1);

            new Edge(this, udn, m_DMVClientHost);
            // The organizer is chosen by the new node's own type through the preferred-node map.
            toNode = (DomainNode)m_PersistentState.preferredLogicalNodeMap.get(m_NodeTypeKey[udn.getNodeType()]);
            // The node gets exactly one out edge, this one, carrying the network link path.
            Edge e = new Edge(this, udn, toNode);
            e.addLinkPath(npath);
            edges = new Edge[]{e};
            conn = new Connectivity(null, edges);
            udn.setConnectivity(conn);
            // The edge is registered as an in edge of its target, the organizer.
            toNode.getConnectivity().addInEdge(e);
            // The node and its edge are added to the stored graph before the event, the node start
            // and the flush, so listeners and the flushed store both see them.
            m_PersistentState.nodes.addElement(udn);
            e.setToPermanent(true);
            m_PersistentState.edges.addElement(e);
            fireDomainChangeEvent(new DomainChangeEvent(this, 6, new Edge[]{e}, null, this));
            udn.start(false);
            // Flush errors are logged and not thrown, so the node stays in memory even if
            // persisting it fails.
            flushStoreAndLogError();
            Trace.println(19, "Exiting NodeProvider.createNode(String)");
            return e;
        }
    }

    //
    // mergeGraph
    //
    // Description
    //   Given a reference to some node, graft that directed acyclic graph
    // into the existing global graph. Update states of any node we
    // already have.
    //
    public synchronized Edge[] mergeGraph(DomainNode node, boolean restoring) {
        // Returns only edges newly added to the graph. Example: device D whose in edge comes from
        // controller C; the call adds D and its edge to the organizer, then recurses into C and
        // adds C→D, returning [D→organizer, C→D]. Only each node's first out edge is considered.
        DomainNode mergeNode;
        Vector outboundEdges = new Vector();
        Edge[] parentEdges;
        Edge newEdge = null;
        Edge[] inEdges;
        Edge[] addedEdges = null;
        Edge matchEdge = null;

        Trace.println(19, "Entering NodeProvider.mergeGraph(DomainNode)");

        // See if database has a reference to this node.
        mergeNode = getNodeFromGraph(node);

        // if the node is not in the graph, add it
        if (mergeNode == null) {
            // The node is not yet in the graph: the incoming instance itself becomes the graph's
            // node.
            mergeNode  = node;
            Edge[] out_Edges;

            out_Edges = node.getConnectivity().getOutEdges();
            // add node to the persistent state
            m_PersistentState.nodes.addElement(node);
            // The first out edge is added to the graph and registered as an in edge of its target,
            // so later traversals from the target find the new source.
            newEdge = out_Edges[0];

            // register the out edge with its target node
            newEdge.getToNode().getConnectivity().addInEdge(newEdge);

            // restoring is passed to start so nodes read back from the store and newly discovered
            // nodes are started differently.
            newEdge.setToPermanent(true);
            m_PersistentState.edges.addElement(newEdge);
            outboundEdges.addElement(newEdge);
            // start the node
            node.start(restoring);
        } else {
            // update static state of merge node to old node
            mergeNode.updateStates(node);

            // The node is already in the graph: the stored instance is kept and updated from the
            // incoming one.
            Edge edges[] =  node.getConnectivity().getOutEdges();
            newEdge = edges[0];
            // An equal edge already in the graph is updated in place, so its existing object stays
            // in the graph and is not returned as new.
            matchEdge = getEdgeFromGraph(newEdge);
            if (null == matchEdge) {
                // The new edge is taken over by the stored node so the graph never refers to the
                // duplicate incoming node.
                newEdge.setFromNode(mergeNode);
                // link old node to new node
                mergeNode.getConnectivity().addOutEdge(newEdge);
                // register the edge with its target node
                newEdge.getToNode().getConnectivity().addInEdge(newEdge);
                // set added edge to permenant
                outboundEdges.addElement(newEdge);
                newEdge.setToPermanent(true);
                m_PersistentState.edges.addElement(newEdge);
            } else {
                //update the old node state with the new node state
                //the matchEdge could be old or new
                //the old edge's alert setting is modified only by a node read back from the store.
                matchEdge.updateStates(newEdge,restoring);
            }
        }
        // The in edges are read from the incoming node and not from the stored one, so only
        // sources that came with the discovered subgraph are merged.
        inEdges = node.getConnectivity().getInEdges();

        // merge the parents
        for (int i = 0; i < inEdges.length; i++) {
            // Each parent edge is pointed at the graph's instance before its source is merged;
            // this way an already-known node's in edges still reach the live object.
            Edge inputEdge = inEdges[i];

            // add this node to the graph as a parent
            inputEdge.setToNode(mergeNode);
            // Recursion repeats the same merge for the source; this synchronized method re-enters
            // its own lock.
            parentEdges = mergeGraph(inputEdge.getFromNode(),restoring);
            for (int k = 0; k < parentEdges.length; k++) {
                outboundEdges.addElement(parentEdges[k]);
            }
        }
        // Collected edges keep traversal order: this node's edge first, then each parent's edges.
        addedEdges = new Edge[outboundEdges.size()];
        outboundEdges.copyInto(addedEdges);

        Trace.println(19, "Exiting NodeProvider.mergeGraph(DomainNode)");
        return addedEdges;
    }

    //
    // repositionGraph
    //
    // Description:
    //   Given a node, move the sub graph from this node up.
    //
    public synchronized Edge[] repositionGraph(DomainNode node) {
        // Moves an already-known node onto the incoming node's out edge, dropping the stored
        // node's old out edges, then does the same for each parent; unknown nodes are added as in
        // mergeGraph with start(false).
        DomainNode mergeNode;
        Vector outboundEdges = new Vector(1);
        Edge[] addedEdges;

        // See if database has a reference to this node.
        mergeNode = getNodeFromGraph(node);
        if (mergeNode != null) {
            Edge out_Edges[] = node.getConnectivity().getOutEdges();
            // The old edges are captured before the new edge is attached, so the removal loop
            // below cannot remove the new edge.
            Edge old_Edges[] = mergeNode.getConnectivity().getOutEdges();

            // The new edge is taken over by the stored node so the graph keeps one instance per
            // node.
            out_Edges[0].setFromNode(mergeNode);

            // link old node to new node
            mergeNode.getConnectivity().addOutEdge(out_Edges[0]);

            // register the out edge with its target node
            out_Edges[0].getToNode().getConnectivity().addInEdge(out_Edges[0]);

            // Unlike mergeGraph, the edge is not checked against existing edges before it is
            // added.
            outboundEdges.add(out_Edges[0]);

            // add the edge to m_PersistentState
            m_PersistentState.edges.addElement(out_Edges[0]);

            // remove the old node's previous out edges
            for (int i = 0; i < old_Edges.length; i++) {
                // Removal runs after the new edge is attached, so removeEdgeP still sees an out
                // edge on the stored node and does not remove the node itself; each removal fires
                // its own event 5.
                removeEdge(old_Edges[i], this, true);
            }

            // Static state is copied only after the edges are rewired.
            mergeNode.updateStates(node);
        } else {
            // Same steps as mergeGraph's new-node branch.
            Edge out_Edges[] = node.getConnectivity().getOutEdges();
            // add node to the persistent state
            m_PersistentState.nodes.addElement(node);

            Edge newEdge = out_Edges[0];

            // register the out edge with its target node
            newEdge.getToNode().getConnectivity().addInEdge(newEdge);

            newEdge.setToPermanent(true);
            m_PersistentState.edges.addElement(newEdge);
            outboundEdges.addElement(newEdge);
            // start the node
            node.start(false);
            // The incoming node becomes the graph's instance, and parent edges are pointed at it
            // below.
            mergeNode = node;
        }

        // Parents are taken from the incoming node, and each is repositioned recursively in turn.
        Edge[] inEdges = node.getConnectivity().getInEdges();

        // merge the parents
        for (int i = 0; i < inEdges.length; i++) {
            Edge inputEdge = inEdges[i];

            // add this node to the graph as a parent
            inputEdge.setToNode(mergeNode);

            Edge[] parentEdges = repositionGraph(inputEdge.getFromNode());

            for (int k = 0; k < parentEdges.length; k++) {
                outboundEdges.add(parentEdges[k]);
            }
        }

        addedEdges = new Edge[outboundEdges.size()];
        outboundEdges.toArray(addedEdges);

        return addedEdges;
    }


    //
    //
    // Description
    //   add a DomainChangeListener to the NodeProvider
    //
    public void addDomainChangeListener(DomainChangeListener domListener) {

        // Listeners are called synchronously on whatever thread changes the graph, in the order
        // they were added.
        Trace.println(19, "Entering NodeProvider.addDomainChangeListener()");
        m_DomainChangeListeners.addElement(domListener);
        Trace.println(19, "Exiting NodeProvider.addDomainChangeListener()");
        return;
    }

    public boolean removeDomainChangeListener (DomainChangeListener domListener) {
        return m_DomainChangeListeners.removeElement(domListener);
    }

    /**
     * Notified by fireNodeStateChangeEvent; a listener added twice is called twice, and removal
     * drops one occurrence.
     */
    public void addNodeStateChangeListener(NodeStateChangeListener nodeStateListener){
        m_NodeStateChangeListeners.addElement(nodeStateListener);
        return;
    }

    public boolean removeNodeStateChangeListener(NodeStateChangeListener nodeStateListener){
        return m_NodeStateChangeListeners.removeElement(nodeStateListener);
    }

    public void addEdgeStateChangeListener(EdgeStateChangeListener edgeStateListener){
        m_EdgeStateChangeListeners.addElement(edgeStateListener);
        return;
    }

    public boolean removeEdgeStateChangeListener(EdgeStateChangeListener edgeStateListener){
        return m_EdgeStateChangeListeners.removeElement(edgeStateListener);
    }

    public void addNodeAlertListener(NodeAlertListener nodeAlertListener){
        m_NodeAlertListeners.addElement( nodeAlertListener);
        return;
    }

    public boolean removeNodeAlertListener( NodeAlertListener nodeAlerListener){
        return m_NodeAlertListeners.removeElement( nodeAlerListener);
    }

    public void addDMVLogListener(DMVLogListener logListener) {
        m_DMVLogListeners.addElement(logListener);
    }

    public void addOperationProgressListener(OperationProgressListener opListeners){
        Trace.println(19, "Entering NodeProvider.addOperationProgressLisener()");
        m_OperationProgressListeners.addElement(opListeners);
        Trace.println(19, "Exiting NodeProvider.addOperationProgressLisener()");
        return;
    }

    public void addDeviceCouplerShutdownListener(DeviceCouplerShutdownListener dcsListener) {
        Trace.println(19, "Entering NodeProvider.addDeviceCouplerShutdownLisener()");
        m_DeviceCouplerShutdownListeners.addElement(dcsListener);
        Trace.println(19, "Exiting NodeProvider.addDeviceCouplerShutdownLisener()");
        return;
    }

    public boolean removeDMVLogListener(DMVLogListener logListener) {
        return m_DMVLogListeners.removeElement(logListener);
    }

    /**
     * Factories added earlier are preferred by discoverDevices.
     */
    public void addDeviceFactory(DeviceFactory deviceFactory){
        m_DeviceFactories.addElement(deviceFactory);
        return;
    }

    public boolean removeDeviceFactory(DeviceFactory deviceFactory){
        return m_DeviceFactories.removeElement(deviceFactory);
    }

    public boolean removeOperationProgressListener( OperationProgressListener opListeners){
        return m_OperationProgressListeners.removeElement(opListeners);
    }

    public boolean removeDeviceCouplerShutdownListener(DeviceCouplerShutdownListener dcsListener) {
        return m_DeviceCouplerShutdownListeners.removeElement(dcsListener);
    }

    /**
     * Runs every factory's auto-discovery on its own thread, waits for all of them, then returns
     * the combined edges or null when none were found. The factories themselves supply the edges;
     * this method does not merge them.
     */
    public Edge[] startAutoDiscovery(){
        Vector autoDiscoveryThreadsV = new Vector();
        Edge[] result = null;
        DeviceFactory nextDeviceFactory;
        AutoDiscoveryThread nextAutoDiscoveryThread;
        AutoDiscoveryThread nextthread;
        int threadNumber = 0;

        // The previous run's results are cleared before any thread starts.
        m_AutoDiscoveredEdgesV.removeAllElements();
        m_IsAutoDiscoveryInProgress = true;

        //
        // start autodiscovery on each device factory and wait for
        // each one to complete
        //
        Enumeration enumDeviceFactories = m_DeviceFactories.elements();

        Trace.println(19, "Entering NodeProvider.startAutoDiscovery()");

        while (enumDeviceFactories.hasMoreElements()) {
            nextDeviceFactory =
                (DeviceFactory) enumDeviceFactories.nextElement();
            // Threads are named AUTO_DISCOVERY_THREAD_NAME followed by 1, 2, 3… in factory order.
            nextAutoDiscoveryThread = new AutoDiscoveryThread(this,
                                                              nextDeviceFactory,
                                                              AUTO_DISCOVERY_THREAD_NAME +
                                                              (++threadNumber));
            // All threads run at the same time; the waiting happens only after every thread is
            // started.
            nextAutoDiscoveryThread.start();

            autoDiscoveryThreadsV.addElement(nextAutoDiscoveryThread);
        }

        //
        // wait for each of the device factory autodiscovery
        // threads to finish
        //
        Enumeration enumThreads = autoDiscoveryThreadsV.elements();

        boolean interrupted = false;
        // join makes each finished thread's additions to m_AutoDiscoveredEdgesV visible here, so
        // the vector is read after this loop without taking the lock.
        while (enumThreads.hasMoreElements()) {
            nextthread = (AutoDiscoveryThread) enumThreads.nextElement();

            // An interrupt does not end the wait, so the results below are complete; it is kept
            // for the caller.
            while (nextthread.isAlive()) try {
                nextthread.join();
            }
            catch(InterruptedException ie) {
                Trace.println(79,"NodeProvider.startAutoDiscovery() " + ie);
                interrupted = true;
            }
        }
        // The interrupt status is restored only after every thread has finished.
        if (interrupted)
            Thread.currentThread().interrupt();
        // Result stays null when no factory found an edge, and listeners then get event 1 with a
        // null array.
        m_AutoDiscoveredEdgesV.trimToSize();
        if (m_AutoDiscoveredEdgesV.size() != 0) {
                result = new Edge[m_AutoDiscoveredEdgesV.size()];
                m_AutoDiscoveredEdgesV.copyInto(result);
        }

        //
        // all discovery threads have finished, notify listeners
        //
        fireDomainChangeEvent(new DomainChangeEvent(this,
                              1,result,(Edge[])null, this));
        Trace.println(19, "Exiting NodeProvider.startAutoDiscovery()");
        //
        // Flush the changed graph to the data store when an edge was
        // discovered.
        //
        if(result != null && result.length > 0) {
            flushStoreAndLogError();
        }

        // Completion progress 100 is reported with this provider as the source.
        fireOperationProgressEvent(new OperationProgressEvent(this, 100,2));
        // Stays true if a listener or the flush throws before this line.
        m_IsAutoDiscoveryInProgress = false;

        Trace.println(19, "NodeProvider.startAutoDiscovery()--after " +
                      "auto-discovery size of Edges" + m_PersistentState.edges.size() +
                      " size of DomainNodes " + m_PersistentState.nodes.size());
        Trace.println(19, "Exiting NodeProvider.startAutoDiscovery()-- " +
                      "New Edges: " + result);
        return result;
    }


    //
    // start
    //
    // Description
    //   Starts all device factories and nodes, then waits for the start
    // threads of the SA device nodes.
    //
    public void start() {
        // Starts the factories and then every stored node with start(true), then waits on each
        // SADeviceNode's start thread; fastStart does the same work without that wait.
        int i, nodeslen;
        DeviceFactory dfactory = null;
        DomainNode node = null;

        Trace.println(19, "Entering NodeProvider.start()");

        // Factories are started before nodes.
        for (i=0, nodeslen = m_DeviceFactories.size(); i < nodeslen; i++) {
            dfactory = (DeviceFactory) m_DeviceFactories.elementAt(i);
            dfactory.start();
        }

        // start(true) marks these as nodes restored from the graph, as mergeGraph does with
        // restoring true.
        for (i=0, nodeslen = m_PersistentState.nodes.size(); i < nodeslen; i++) {
            node = ((DomainNode) m_PersistentState.nodes.elementAt(i));
            node.start(true);
        }

        DomainNode domain_nodes[] = null;
        DomainNode domain_node;

        // nodes are added and removed on multiple threads
        synchronized (m_PersistentState.nodes) {
            // The snapshot lets the wait loop below walk a fixed array while other threads add or
            // remove nodes.
            domain_nodes = new DomainNode[m_PersistentState.nodes.size()];
            m_PersistentState.nodes.copyInto(domain_nodes);
        }

        for (i = 0, nodeslen = domain_nodes.length; i < nodeslen; i++) {
                domain_node = domain_nodes[i];

            // Only SADeviceNodes have a start thread to wait for.
            if( domain_node instanceof SADeviceNode) {
                ((SADeviceNode) domain_node).startThreadJoin();
            }
        }

        Trace.println(19, "Exiting NodeProvider.start()");
    }

    /**
     * Same starts as start() but returns without waiting for SADeviceNode start threads.
     */
    public void fastStart() {
        int i, nodeslen;

        Trace.println(19, "Entering NodeProvider.start()");

        // Factories first, then each stored node with start(true).
        for (i=0, nodeslen = m_DeviceFactories.size(); i < nodeslen; i++) {
            DeviceFactory dfactory =
                (DeviceFactory) m_DeviceFactories.elementAt(i);
            dfactory.start();
        }

        for (i=0, nodeslen=m_PersistentState.nodes.size(); i < nodeslen; i++) {
            DomainNode node =
                (DomainNode) m_PersistentState.nodes.elementAt(i);

            node.start(true);
        }

        Trace.println(19, "Exiting NodeProvider.fastStart()");
    }

    //
    // stop
    //
    // Description
    //    Stops all device factories and nodes without removing them, then
    // flushes the data store.
    //
    public void stop() {
        // Stops factories, then every stored node, without removing anything, and then flushes; a
        // flush failure is only traced.
        int i, len;
        DeviceFactory dfactory = null;

        len = m_DeviceFactories.size();

        Trace.println(19, "Entering NodeProvider.stop()");

        // Factories stop before nodes, the same order used when starting.
        for (i=0; i<len; i++) {
            dfactory = (DeviceFactory) m_DeviceFactories.elementAt(i);
            dfactory.stop();
        }

        for (i=0, len=m_PersistentState.nodes.size(); i<len;i++) {
            DomainNode node = (DomainNode ) m_PersistentState.nodes.elementAt(i);

            node.stop();
        }

        Trace.println(19, "Exiting NodeProvider.stop()");

        // make sure data in the node provider is flushed to disk using cache
        try {
            // Ensures removals queued by removeEdgeP and other pending changes reach the store on
            // shutdown.
            flush();
        }
        catch (DataStoreException dse) {
            Trace.printStackTrace(79, dse);
        }
    }

    // flush the cached data store
    public final void flush() throws DataStoreException {
        // Delegates to the store, which also applies the node and edge removals queued by
        // removeEdgeP.
        m_CachedDataStore.flush();
    }


    //
    // removeEdgeP
    //
    // Description
    //   Removes the edge from the graph. If its source node has no out
    // edges left, the node and the edges leading into it are removed
    // recursively.
    //
    // Returns
    //   all removed edges.
    //
    private synchronized Edge[] removeEdgeP(Edge removeEdge){
        // Example: chain C→B→A→organizer where each node has one out edge. Removing A→organizer
        // leaves A without out edges, so B→A is removed, which empties B and removes C→B. The
        // result is [A→organizer, B→A, C→B] and A, B and C are stopped and removed.
        DomainNode fromNode = null;
        Edge[] outEdges;
        Vector removedEdges = new Vector(2);
        Edge[] edges = null;

        // remove the edge's reference to the toNode
        removeEdge.getToNode().getConnectivity().removeInEdge(removeEdge);

        // remove the edge's reference to its fromNode
        fromNode = removeEdge.getFromNode();
        // The edge is unlinked from both endpoints and from the edge list before the source's
        // remaining out edges are checked.
        fromNode.getConnectivity().removeOutEdge(removeEdge);

        // remove the edge from m_PersistentState
        m_PersistentState.edges.removeElement(removeEdge);

        // The requested edge is always the first element of the result.
        removedEdges.addElement(removeEdge);

        // edge will be remove from data store on flush
        m_CachedDataStore.addRemovedEdge(removeEdge);

        // A null out-edge array counts the same as an empty one.
        outEdges = fromNode.getConnectivity().getOutEdges();

        // A source that still has other out edges is kept, and the cascade stops here.
        if ((outEdges == null) ||
            (outEdges != null && (outEdges.length == 0)))  {
            // the source node has no out edges left, remove it
            Edge[] inEdges = fromNode.getConnectivity().getInEdges();

            Trace.println(19, "NodeProvider.removeEdgeP() -- "
                          + "remove the Node " + fromNode);
            // The in-edge array was fetched before recursing; each recursive call removes one
            // entry from the node's connectivity, but this loop walks the fetched array.
            if( null != inEdges && inEdges.length >= 1 ) {
                Trace.println(19, "NodeProvider.removeEdgeP()" +
                              "--remove inEdgesLength" + inEdges.length);


                // remove the edges leading into this node
                for (int i = 0; i < inEdges.length; i++) {
                    // Nested results are appended in the order they were removed.
                    edges = removeEdgeP(inEdges[i]);

                    for( int j=0 ; j<edges.length ; j++) {
                        removedEdges.addElement(edges[j]);
                    }
                }
            } else {
                Trace.printf(19, "NodeProvider.removeEdgeP() -- The node has",
                             " a null InEdge list");
            }

            // The node is stopped before it leaves the node list, and its store removal is queued
            // for the next flush.
            fromNode.stop();

            // remove node from graph
            m_PersistentState.nodes.removeElement(fromNode);

            // node will be removed from data store on flush
            m_CachedDataStore.addRemovedNode(fromNode);
        }

        // Vector of type Edge
        edges = new Edge[removedEdges.size()];
        // The array is never null; at least the requested edge is in it.
        removedEdges.copyInto(edges);

        Trace.println(19, "Existing NodeProvider.removeEdgeP()" );
        return edges;
    }

    //
    // createLogicalNode
    //
    // Description:
    //    Create a domain node whose name is localized and add to data store.
    //
    private LogicalDomainNode createLogicalNode(String iKeyName, String iIconName, int iNodeType, DomainNode iToNode)
    throws NodeProviderException, DataStoreException{
        // Builds an organizer node with one out edge to iToNode, carrying a link path to the local
        // host, adds both to the graph, fires event 6 and flushes.
        LogicalDomainNode ret = null;
        Edge[] edges = null;

        Trace.println(19, "Entering NodeProvider.createLogicalNode(String, int, DomainNode)");

        try {
           // A failed host lookup while building the node becomes NodeProviderException(7).
           ret = new LogicalDomainNode(iKeyName,iIconName,iNodeType);
        }
        catch (java.net.UnknownHostException x) {
            throw new NodeProviderException(7);
        }

        NetworkLinkPath npath;

        try {
            // The organizer's link path is built from the local host's address, and a lookup
            // failure is mapped to NodeProviderException(7).
            npath = new NetworkLinkPath(InetAddress.getLocalHost(), 0);
        }
        catch (java.net.UnknownHostException x) {
            throw new NodeProviderException(7);
        }

        Edge edge = new Edge(this, ret, iToNode);
        edge.addLinkPath(npath);
        edges = new Edge[]{edge};
        Connectivity conn = new Connectivity(null, edges);
        ret.setConnectivity(conn);
        // The edge is registered as an in edge of the target so the target's connectivity lists
        // its organizers.
        iToNode.getConnectivity().addInEdge(edge);
        m_PersistentState.nodes.addElement(ret);
        edge.setToPermanent(true);
        m_PersistentState.edges.addElement(edge);
        fireDomainChangeEvent(new DomainChangeEvent(this, 6, new Edge[]{edge}, null, this));

        // Each organizer created is flushed on its own, so createOrganizerNodes flushes once per
        // organizer.
        flushStoreAndLogError();

        Trace.println(19, "Exiting NodeProvider.createLogicalDomainNode(String)");

        return ret;
    }

    /**
     * Flush failures are reported and never thrown, so callers carry on with the in-memory graph
     * even when it was not persisted.
     */
    private void flushStoreAndLogError() {
        try {
            flush();
        }
        catch (DataStoreException dse) {
            // The message is filled with the store's file name and its backup file name and sent
            // with level 7 to DMV log listeners.
            String errMsg = MessageFormat.format(InternalResource.getString("DATA_STORE_ERROR"),
                                                 new Object[]{DmvDataStore.getFileName(),
                                                              DmvDataStore.getBackupFileName()});
            DMVLogEvent logEvent = new DMVLogEvent(this,
                                                   errMsg,
                                                   7);
            fireDMVLogEvent(logEvent);
            Trace.printStackTrace(79, dse);
        }
    }

    /**
     * Each fire method calls its listeners synchronously on the caller's thread in registration
     * order; an exception from one listener propagates and the remaining listeners are skipped.
     */
    public void fireNodeStateChangeEvent(NodeStateChangeEvent e) {
        Enumeration enums = m_NodeStateChangeListeners.elements();
        NodeStateChangeListener listener = null;
        while(true == enums.hasMoreElements()) {
            listener = (NodeStateChangeListener) enums.nextElement();
            listener.nodeStateChanged(e);
        }

        return;
    }

    /**
     * Codes used in this class: 1 after auto-discovery, 3 before a discovery merge, 4 when nothing
     * new was merged, 5 for removed edges, 6 for added edges.
     */
    public void fireDomainChangeEvent(DomainChangeEvent e) {
        Enumeration enums = m_DomainChangeListeners.elements();
        DomainChangeListener listener = null;
        while(true == enums.hasMoreElements()) {
            listener = (DomainChangeListener) enums.nextElement();
            listener.domainChanged(e);
        }
    }
    /**
     * Unlike fireDomainChangeEvent, this and the later fire methods are only called from outside
     * this class.
     */
    public void fireEdgeStateChangeEvent(EdgeStateChangeEvent e){
        Enumeration enums = m_EdgeStateChangeListeners.elements();
        EdgeStateChangeListener listener = null;
        while(true == enums.hasMoreElements()) {
            listener = (EdgeStateChangeListener)enums.nextElement();
            listener.edgeStateChanged(e);
        }
    }

    /**
     * Not called within this class; node alerts are reported through it from outside.
     */
    public void fireNodeAlertEvent(NodeAlertEvent e){

        Enumeration enums = m_NodeAlertListeners.elements();
        NodeAlertListener listener = null;
        while(true == enums.hasMoreElements()) {
            listener = (NodeAlertListener)enums.nextElement();
            listener.nodeAlerted(e);
        }

        return;
    }

    /**
     * Called within this class only by flushStoreAndLogError.
     */
    public void fireDMVLogEvent(DMVLogEvent logEvent) {
        Enumeration enums = m_DMVLogListeners.elements();
        DMVLogListener listener = null;
        while(true == enums.hasMoreElements()) {
            listener = (DMVLogListener)enums.nextElement();
            listener.doDMVLog(logEvent);
        }

        return;
    }

    /**
     * Event arguments are (source, percent, phase): 0 and 0 at the start, 90 and 1 after a
     * factory, 100 and 2 at the end.
     */
    public void fireOperationProgressEvent(OperationProgressEvent opEvent) {
        Enumeration enums = m_OperationProgressListeners.elements();
        OperationProgressListener listener = null;
        while(true == enums.hasMoreElements()) {
            listener = (OperationProgressListener)enums.nextElement();
            listener.operationProgressed(opEvent);
        }
        return;
    }

    /**
     * Not called within this class.
     */
    public void fireDeviceCouplerShutdownEvent(DeviceCouplerShutdownEvent dcsEvent){
        Enumeration enums = m_DeviceCouplerShutdownListeners.elements();
        DeviceCouplerShutdownListener listener = null;
        while(true == enums.hasMoreElements()) {
            listener = (DeviceCouplerShutdownListener)enums.nextElement();
            listener.deviceCouplerShutdown(dcsEvent);
        }
        return;
    }

    /**
     * Returns the graph's own instance that equals the given node, or null; callers use it to
     * avoid holding two objects for one node.
     */
    private DomainNode getNodeFromGraph(DomainNode node) {
        DomainNode domnode = null;
        Trace.println(19,"Entering NodeProvider.getNodeFromGraph()");

        synchronized (m_PersistentState.nodes) {
           for (Enumeration e_nodes = m_PersistentState.nodes.elements();
                e_nodes.hasMoreElements();) {
               domnode = (DomainNode)e_nodes.nextElement();
               // Matching uses the stored node's equals, so the node passed in may be a separate
               // object built from fresh data.
               if (domnode.equals(node))
                   break;
               domnode = null;
           }
        }

        Trace.println(19,"Exiting NodeProvider.getNodeFromGraph()");
        return domnode;
    }

    /**
     * With no organizer map, creates the three organizers, detaches non-organizer sources from the
     * client host and moves type-0 edges onto organizers; in either case the state is stored
     * afterwards.
     */
    private void createOrganizerNodes() throws NodeProviderException, DataStoreException {
        DomainNode node = null;

        // This check only traces an error and does not stop the method.
        if( m_DMVClientHost == null || m_PersistentState.edges == null )
        {
            Trace.printStackTrace(79, new InternalError("NodeProvider cannot create LogicalDomainNodes."));
        }

        // An existing map means the organizers are already in place, and only the store write in
        // the else branch runs.
        if(m_PersistentState.preferredLogicalNodeMap == null)
        {
            m_PersistentState.preferredLogicalNodeMap = new Hashtable();
            LogicalDomainNode tempNode = null;
            //Create direct storage array organizer
            tempNode =  createLogicalNode("NODE_DIRECT_MANAGED_STORAGE_ARRAY_ORGANIZER",
                                          "ICON_DIRECT_MANAGED_STORAGE_ARRAY_ORGANIZER",
                                          5,
                                          m_DMVClientHost);

            // The map key is the type of the devices filed under an organizer, not the organizer's
            // own type: type-2 nodes go to this type-5 organizer.
            m_PersistentState.preferredLogicalNodeMap.put(m_NodeTypeKey[2],tempNode);

            //Create host storage array organizer
            tempNode = createLogicalNode("NODE_HOST_MANAGED_STORAGE_ARRAY_ORGANIZER",
                                         "ICON_HOST_MANAGED_STORAGE_ARRAY_ORGANIZER",
                                         6,
                                         m_DMVClientHost);

            // Type-1 nodes go to the type-6 organizer.
            m_PersistentState.preferredLogicalNodeMap.put(m_NodeTypeKey[1],tempNode);

            //Create other type organizer
            tempNode = createLogicalNode("NODE_UNIDENTIFIED_ORGANIZER",
                                         "ICON_UNIDENTIFIED_DEVICE",
                                         8,
                                         m_DMVClientHost);

            // Type-3 nodes go to the type-8 organizer; other node types have no map entry, so
            // their lookups return null.
            m_PersistentState.preferredLogicalNodeMap.put(m_NodeTypeKey[3],tempNode);

            // Non-organizer in edges are dropped from the client host because those sources are
            // moved onto organizers below.
            Connectivity dmvConn = m_DMVClientHost.getConnectivity();
            if (dmvConn != null)
            {
                Edge[] delEdges = dmvConn.getInEdges();
                if( delEdges != null ) {
                    for( int ifrom=0 ; ifrom<delEdges.length ; ifrom++ )
                    {
                        Edge delEdge = delEdges[ifrom];
                        // The organizers just created also point at the host, and the instanceof
                        // test keeps their edges.
                        if( !(delEdge.getFromNode() instanceof LogicalDomainNode ))
                            // detach the client host from non-organizer nodes
                            dmvConn.removeInEdge(delEdge);
                    }
                }
            }

            int nodelen =  m_PersistentState.nodes.size();
            DomainNode oldNode = null;
            Edge oldEdge = null;
            // Example: a type-1 node whose out edge still targets a type-0 node is pointed at the
            // organizer under key "1", and a new edge from it is registered as that organizer's in
            // edge.
            for (int inodes=0 ; inodes<nodelen ; inodes++) {
                oldNode = (DomainNode) m_PersistentState.nodes.elementAt(inodes);
                if(! (oldNode instanceof LogicalDomainNode)) {
                    Edge[] nodeOutEdges = oldNode.getConnectivity().getOutEdges();
                    int edgeLen = nodeOutEdges.length;
                    for(int outEdgeIndex = 0; outEdgeIndex < edgeLen; outEdgeIndex++) {
                        nodeOutEdges[outEdgeIndex].setNodeProvider(this);

                        if(nodeOutEdges[outEdgeIndex].getToNode().getNodeType() == 0) {
                            oldEdge = nodeOutEdges[outEdgeIndex];
                            node = (DomainNode)m_PersistentState.preferredLogicalNodeMap.get(m_NodeTypeKey[oldEdge.getFromNode().getNodeType()]);
                            oldEdge.setToNode(node);
                            //Update the toNode's connectivity
                            Edge edge = new Edge(this, oldNode, node);
                            // The in edge registered here is a new Edge object, not the repointed
                            // oldEdge.
                            node.getConnectivity().addInEdge(edge);
                        }
                    }
                }
            }

            // Store failures are traced and rethrown so the constructor fails instead of
            // continuing with unsaved organizers.
            try {
                m_CachedDataStore.put(INTERNAL_PERSISTENT_STATE, m_PersistentState, true);
            }
            catch (DataStoreException dse) {
                Trace.printStackTrace(79, dse);
                throw dse;
            }
        }else {
            // The map already exists, so the state is only written back.
            try {
                m_CachedDataStore.put(INTERNAL_PERSISTENT_STATE, m_PersistentState, true);
            }
            catch (DataStoreException dse) {
                Trace.printStackTrace(79, dse);
                throw dse;
            }
        }
        return;
    }

    /**
     * Returns the organizer for a node type: types 1, 2 and 3 have one, other types in 0..8 give
     * null, and types outside that range throw.
     */
    public DomainNode getPreferredToNode(int nodeType) {
        return (DomainNode)m_PersistentState.preferredLogicalNodeMap.get(m_NodeTypeKey[nodeType]);
    }

    /**
     * Returns the graph's own instance equal to the given edge, or null; the scan holds the edge
     * vector's lock so it does not race with getEdges snapshots.
     */
    Edge getEdgeFromGraph(Edge modifiedEdge) {
        Edge storeEdge = null;
        Enumeration enumEdge = null;

        // do reads on a synchronized edges vector
        synchronized (m_PersistentState.edges) {
            enumEdge = m_PersistentState.edges.elements();

            while (enumEdge.hasMoreElements()) {
                storeEdge = (Edge) enumEdge.nextElement();

                if (storeEdge.equals(modifiedEdge)) {
                    return storeEdge;
                }
            }
            storeEdge = null;
        }
        return storeEdge;
    }

    /**
     * Returns the first SYMbolDeviceFactory in the factory list; when there is none, an
     * InternalError is traced and thrown instead of returning null.
     */
    SYMbolDeviceFactory getSYMbolDeviceFactory() {
        DeviceFactory sdeviceFactory = null;

        Trace.println(19, "Entering NodeProvider.getSYMbolDeviceFactory()");
        for (int i=0; i < m_DeviceFactories.size(); i++) {
            sdeviceFactory = (DeviceFactory)m_DeviceFactories.elementAt(i);
            // The loop leaves sdeviceFactory non-null only when the break is taken.
            if (sdeviceFactory instanceof SYMbolDeviceFactory)
                break;
            sdeviceFactory = null;
        }

        if (sdeviceFactory == null) {
            InternalError error =
                new InternalError("The NodeProvider has no SYMbolDeviceFactory");

            Trace.printStackTrace(79, error);
            throw error;
        }

        Trace.println(19, "Exiting NodeProvider.getSYMbolDeviceFactory()");
        return (SYMbolDeviceFactory)sdeviceFactory;
    }

    // returns instance of service broker
    public EMWServiceBroker getServiceBroker() {
        return m_ServiceBroker;
    }

    /**
     * The single serialized record of the graph; its map keys are the strings from m_NodeTypeKey
     * ("1", "2", "3") and its values are the organizer nodes.
     */
    static class SavedData implements Serializable {
        Vector nodes;
        Vector edges;

        /**
         * Null in a saved state means the organizers were never created, which the constructor
         * repairs with createOrganizerNodes.
         */
        Hashtable preferredLogicalNodeMap;


    };

    /**
     * Runs one factory's auto-discovery for startAutoDiscovery and hands the found edges back
     * through the provider's shared vector.
     */
    static class AutoDiscoveryThread extends Thread {

        DeviceFactory mI_DeviceFactory;

        private final NodeProvider nodeProvider;

        String mI_ThreadName;

        /**
         * Holds this thread's own result; only the copy added to the shared vector is read by
         * startAutoDiscovery.
         */
        Edge[] mI_DiscoveredEdges;

        AutoDiscoveryThread(NodeProvider iProvider, DeviceFactory iDeviceFactory,
                            String iThreadName) {
            super(iThreadName);
            nodeProvider = iProvider;
            mI_ThreadName = iThreadName;
            mI_DeviceFactory = iDeviceFactory;
        }

        public void run(){
            Trace.println(19, "Enteringing NodeProvider$AutoDiscoveryThread.run()");
            // If the factory throws, the thread ends without adding anything, and
            // startAutoDiscovery's join still returns.
            mI_DiscoveredEdges = mI_DeviceFactory.startAutoDiscovery();

            // Null or empty results add nothing.
            if( mI_DiscoveredEdges != null && mI_DiscoveredEdges.length > 0 ) {

              // The lock makes each thread's batch go into the vector together, not interleaved
              // with other threads' edges.
              synchronized(nodeProvider.m_AutoDiscoveryLock) {

                  for( int iedge = 0 ; iedge < mI_DiscoveredEdges.length ; iedge++ ) {

                      nodeProvider.m_AutoDiscoveredEdgesV.addElement(mI_DiscoveredEdges[iedge]);

                  }
              }
            }

            Trace.println(19, "Exiting NodeProvider$AutoDiscoveryThread.run()");
        }
    }
}
