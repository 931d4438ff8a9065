package zaltevo.dmv;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.Edge;
import zaltevo.dmv.internal.EdgeStateChangeEvent;
import zaltevo.dmv.internal.EdgeStateChangeListener;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeStateChangeEvent;
import zaltevo.dmv.internal.NodeStateChangeListener;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.trace.Trace;
import zaltevo.v0910api01.shared.SortEnabledTableModel;

import java.util.Enumeration;

import javax.swing.SwingUtilities;

/**
 * The model for the device manager table. The table model
 * retrieves an element (in class DeviceTableModelEntry)
 * that represents a physical device such as a storage
 * array or a host. In the event that host-attached
 * storage is viewed in the table, information about the
 * hosts to which a host-attached storage device is
 * connected is displayed in the server column.
 * To allow each column in the table to be
 * sorted, the model contains instances of Integer and
 * DeviceNode to sort and display column values.
 *
 * @see zaltevo.v0910api01.shared.SortEnabledTableModel
 * */
public class DeviceTableModel extends SortEnabledTableModel {

	// These are the possible status values returned for the status column
	/** Node status cannot be determined because node is still initializing */
	public final static int NODE_STATUS_INITIALIZING = 0;

	/** Node status is initializing, but firmware is staged for the array */
	public final static int NODE_STATUS_INITIALIZING_WITH_FW_READY = 1;

	/** The storage array is in the process of being recovered */
	public final static int NODE_STATUS_FIXING = 2;

	/** The storage array is in the process of being recovered and the firmware is	staged for it*/
	public final static int NODE_STATUS_FIXING_WITH_FW_READY = 3;

	/** The storage array needs attention */
	public final static int NODE_STATUS_NEEDS_ATTENTION = 4;

	/** The storage array needs attention and the firmware is	staged for it*/
	public final static int NODE_STATUS_NEEDS_ATTENTION_WITH_FW_READY = 5;

	/** The storage array is optimal */
	public final static int NODE_STATUS_OPTIMAL = 6;

	/** The storage array is optimal and the firmware is staged for it*/
	public final static int NODE_STATUS_OPTIMAL_WITH_FW_READY = 7;

	/** The agent has no response from the array */
	public final static int NODE_STATUS_UNRESPONSIVE = 8;

	/** The agent has no response from the array and the firmware is staged for it*/
	public final static int NODE_STATUS_UNRESPONSIVE_WITH_FW_READY = 9;

	/** the array type is unsupported */
	public final static int NODE_STATUS_UNSUPPORTED = 10;

	/** The status cannot be determined */
	public final static int NODE_STATUS_UNKNOWN = 11;

	// These are references to objects listening for DomainNode state changes
	// and Edge state changes
	private NodeProvider m_NodeProvider = null;
	private DeviceTableNodeStateChangeListener m_NodeStateListener = null;
	private DeviceTableEdgeStateChangeListener m_EdgeStateListener = null;

	/** The number of columns contained in the table */
	public static final int MAX_COLUMNS = 5;

	/** The zero-relative column number for the column with device
	 * descriptions */
	public static final int DESCRIPTION_COLUMN = 4;

	/** The zero-relative column number for the column with server
	 * names */
	public static final int SERVER_COLUMN = 3;

	/** The zero-relative column number for the column with
	 * status values */
	public static final int STATUS_COLUMN = 2;

	/** The zero-relative column number for the column with
	 * device type names */
	public static final int DEVICE_COLUMN = 1;

	/** The zero-relative column number for the column with
	 * device names */
	public static final int NAME_COLUMN = 0;

	/** The managed resource this model refers to */
	private DeviceModel m_DeviceModel;

	/** The root of the hierarchy shown in the table */
	private DeviceNode m_TableBaseNode;

	/** Cached class of the status column */
	static Class integerClass;

	/** Cached class of the device column */
	static Class deviceNodeClass;

	/** Cached class of the remaining columns */
	static Class stringClass;

	/**
	 * Creates the model, registers node and edge state
	 * listeners and loads the model from the given node.
	 * */
	public DeviceTableModel(DeviceModel deviceModel, DeviceNode node,
			NodeProvider nodeProvider )
	{
		super();
		m_DeviceModel = deviceModel;
		m_NodeProvider = nodeProvider;

		// register a node, edge listener so table state can be kept in sync with server
		m_NodeStateListener = new DeviceTableNodeStateChangeListener();
		m_NodeProvider.addNodeStateChangeListener( m_NodeStateListener );

		// add edge listener also
		m_EdgeStateListener = new DeviceTableEdgeStateChangeListener();
		m_NodeProvider.addEdgeStateChangeListener( m_EdgeStateListener );

		// Listeners are registered before the rows are built, so changes reported during the build
		// still lead to a table refresh.
		buildDeviceTableModel( node );
	}

	/**
	 * Fills the model with the device nodes below the given
	 * node in the device tree. In the event
	 * that host-attached devices represented in the model,
	 * a combination of a host and host-attached device is
	 * represented as a single element in the model.
	 * @param node The node in the device tree to
	 * build the model from
	 */
	private void buildDeviceTableModel( DeviceNode node)
	{
		DeviceNode eachNode;

		// save the node that is the display's base into the table (the current node)
		m_TableBaseNode = node;

		// add every provided node to the table model
		Enumeration subtreeEnumeration = node.depthFirstEnumeration();
		// The first node enumerated for a given domain node becomes its row. Later nodes with the
		// same domain node only add their parent edge to that row.
		while ( subtreeEnumeration.hasMoreElements() ) {
			eachNode = (DeviceNode)subtreeEnumeration.nextElement();

			// only add non-null device nodes (type 2) to table model
			if( eachNode != null && eachNode.getType() == 2 )
				addModelElement(eachNode);
		}
	}

	/**
	 * Called when the model will no longer be used and should
	 * perform any necessary cleanup of held references.
	 */
	public void dispose()
	{
		// unregister our listener for server status updates
		if( m_NodeStateListener != null && m_NodeProvider != null )
			m_NodeProvider.removeNodeStateChangeListener( m_NodeStateListener );
		if( m_EdgeStateListener != null && m_NodeProvider != null )
			m_NodeProvider.removeEdgeStateChangeListener( m_EdgeStateListener );

		// clear the models contents
		clear();
	}

	/**
	 * Adds a row in the model for the node that's
	 * passed in. If there is already a row for a node with
	 * the same domain node, the node's edge to its parent is
	 * added to that row instead.
	 * @param node The node added to the model.
	 */
	private synchronized void addModelElement( DeviceNode node )
	{
		if( node == null ) {
			Trace.println( 32,
					"Attempting to add null element to model" );
			return;
		}

		// The display name is fetched only while level 32 tracing is on, so untraced adds cost
		// nothing extra.
		if( Trace.isTracing( 32 ) ) {
			String nodeDisplayName = node.getDisplayName();

			Trace.printf( 32,
					"Adding element \"%s\" to model",
					nodeDisplayName );
		}


		DeviceTableModelEntry entry = null;			// an item to place in the table

		// drop any edges this model has recorded for the node
		node.clearEdges( this );

		DomainNode domainNode = node.getDomainNode();
		DomainNode eachRowNode = null;
		DeviceNode eachRowDeviceNode = null;
		// The count is read once. The loop below returns before adding any row, so the bound stays
		// valid.
		int rowCount = getRowCount();

		// search each row for a device node having the same domain node
		for ( int eachRow = 0; eachRow < rowCount; eachRow++ ) {
			eachRowDeviceNode = getDeviceNode( eachRow );
			eachRowNode = eachRowDeviceNode.getDomainNode();

			// does "node" have the same domain node as the row entry?
			if ( eachRowNode.equals( domainNode ) ) {
				eachRowDeviceNode.addEdge( this, node.getEdgeToParent() );
				return;
			}
		}

		// no row with a matching domain node was found, so the
		// node was not already in the table, meaning we add it here
		entry = new DeviceTableModelEntry( node );
		// A new row starts with exactly one edge, the node's own parent edge, recorded just below.
		addRow( entry );

		// add an edge to the new element
		node.addEdge( this, node.getEdgeToParent() );

		if( Trace.isTracing( 32 ) )
			Trace.printf( 32,
					"Model size = %d\n", new Integer(getRowCount()) );

	}

	/**
	 * Removes tree nodes that are depicted by table rows. Removes
	 * edges for nodes to remove. When a node has no more edges,
	 * removes the node's row from the table.
	 */
	void removeTableNodes( Edge[] edgesToRemove )
	{
		DeviceNode eachTableNode = null;
		Edge[] eachNodesEdges = null;
		DeviceNode nodeToRemove = null;

		int rowCount = 0;
		int eachRow = 0;
		int eachEdgeIndex = 0;
		int eachEdgeToRemove = 0;

		// see if the table depicts the parent of the removed edges
		for ( eachEdgeToRemove = 0;
				eachEdgeToRemove < edgesToRemove.length;
				eachEdgeToRemove++ ) {
			// Edges that no longer resolve to a device node in the device model are skipped.
			nodeToRemove = m_DeviceModel.findDeviceNode( edgesToRemove[eachEdgeToRemove] );

			// do the removal if we could find that node in the tree
			if ( nodeToRemove != null ) {
				// remove edges from all table entries
				rowCount = getRowCount();
				// Every row is scanned for each removed edge. After the merging in
				// addModelElement, the edge may be held by any row, not only by the node it came
				// from.
				for ( eachRow = 0; eachRow < rowCount; eachRow++ ) {
					eachTableNode = getDeviceNode( eachRow );

				// scan each edge in the current tree node
					eachNodesEdges = eachTableNode.getEdges( this );
					for ( eachEdgeIndex = 0;
						eachEdgeIndex < eachNodesEdges.length;
						 eachEdgeIndex++ ) {
					// remove edge from node when we find it
						if ( eachNodesEdges[eachEdgeIndex].equals( edgesToRemove[eachEdgeToRemove] ) ) {
							eachTableNode.removeEdge( this, edgesToRemove[eachEdgeToRemove] );

							// when the table entry's list of edges is empty, remove the entry
							Edge [] eachTableNodeEdges = eachTableNode.getEdges( this );
							// A row exists only while it holds at least one edge for this model. A
							// null array and an empty array both count as no edges.
							if( eachTableNodeEdges == null || eachTableNodeEdges.length == 0 ) {
								removeRow( eachRow );

								// reflect that an entry was just removed; the next row now has this
								// index
								rowCount--;
								eachRow--;

								// stop scanning the edges of the removed row
								break;
							}
						}
					}
				}
			}
		}
	}

	/** Returns the number of columns in the model */
	public int getColumnCount()
	{
		return MAX_COLUMNS;
	}

	/** Returns the value of the specified column for the given row object */
	public Object getColumnAt( Object objectRow, int columnIndex )
	{
		// Row objects are always the DeviceTableModelEntry instances added by addModelElement.
		return ((DeviceTableModelEntry)objectRow).elementAt( columnIndex );
	}

	/** Returns the column name of the specified column */
	public String getColumnName(int column)
	{
		switch( column ) {
		case NAME_COLUMN:
			return SalsaResource.getString( "COLUMN_HEADING_NAME" );

		case DEVICE_COLUMN:
			return SalsaResource.getString( "COLUMN_HEADING_TYPE" );

		case STATUS_COLUMN:
			return SalsaResource.getString( "COLUMN_HEADING_STATUS" );

		case SERVER_COLUMN:
			return SalsaResource.getString( "COLUMN_HEADING_SERVER" );

		case DESCRIPTION_COLUMN:
			return SalsaResource.getString( "COLUMN_HEADING_DESCRIPTION" );

		default:
			// Indexes outside 0 to 4 get an empty heading instead of an exception.
			return "";
		}
	}

	/** Returns the class of the specified column */
	public Class getColumnClass( int column )
	{
		Class columnClass = null;

		// Classes are resolved by name on first use and cached in static fields. The status column
		// is typed Integer and the device column DeviceNode, so they sort on those values. Every
		// other column sorts as String.
		if ( column == STATUS_COLUMN )
			columnClass = ( integerClass != null ) ?
					integerClass : (integerClass = loadClass( "java.lang.Integer" )) ;
		else if ( column == DEVICE_COLUMN )
			columnClass = ( deviceNodeClass != null ) ?
					deviceNodeClass : (deviceNodeClass = loadClass( "zaltevo.dmv.DeviceNode" )) ;
		else
			columnClass = ( stringClass != null ) ?
					stringClass : (stringClass = loadClass( "java.lang.String" )) ;

		return columnClass;
	}

	/** All table cells are non-editable */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	/**
	 * Gets the DeviceNode occupying the specified
	 * row or null if there is none.
	 * */
	public DeviceNode getDeviceNode( int row )
	{
		DeviceNode rowNode = null;

		// Negative or out-of-range rows return null instead of throwing.
		if ( row >= 0 && row < getRowCount() )
			rowNode = ((DeviceTableModelEntry)getObjectAtRow( row )).getDeviceNode();

		return rowNode;
	}

	/**
	 * Clears the model and then rebuilds it from the
	 * specified base node.
	 */
	synchronized void rebuildDeviceTableModel( DeviceNode newBase )
	{
		// The model is cleared first because addModelElement merges by domain node. Leftover rows
		// would otherwise take in the edges of rebuilt nodes instead of getting fresh rows.
		clear();
		buildDeviceTableModel( newBase );
	}

	/**
	 * Adds rows to the table model for tree nodes specified in
	 * <code>edgesToAdd</code> when necessary.
	 */
	void addNodes( Edge[] edgesToAdd )
	{
		DeviceNode eachDeviceNode = null;

		// process each edge to add
		for ( int eachEdgeIndex = 0; eachEdgeIndex < edgesToAdd.length; eachEdgeIndex++ ) {
			eachDeviceNode = m_DeviceModel.findDeviceNode( edgesToAdd[eachEdgeIndex] );

				// ignore the node if it's not a device node (type 2)
			if ( eachDeviceNode != null && eachDeviceNode.getType() == 2 ) {

				// ignore the node we want to add if it's not
				// below the table's base node
				if ( eachDeviceNode.isNodeAncestor( m_TableBaseNode ) ) {
					addModelElement( eachDeviceNode );
				}
			}
		}
	}

	/**
	 * convenience method that loads a
	 * class by name
	 * @param className The name of the class to load
	 * @exception NoClassDefFoundError If the class isn't found
	 * */
	static Class loadClass( String className )
	{
		Class loadedClass = null;
		try {
			loadedClass = Class.forName( className );
		} catch ( java.lang.ClassNotFoundException e ) {
			// A missing class becomes an Error carrying the same message, so callers need no
			// checked exception handling.
			throw new java.lang.NoClassDefFoundError( e.getMessage() );
		}

		return loadedClass;
	}

	/**
	 * This class represents a row in the model. A row
	 * refers to a device node and returns its column
	 * values by column index.
	 * */
	private class DeviceTableModelEntry
	{

		/** The device node this row refers to */
		private DeviceNode m_DeviceNode = null;

		/**
		 * Constructor for DeviceTableModelEntry.
		 */
		DeviceTableModelEntry( DeviceNode node  )
		{
			super();

			if ( node == null ) {
				Trace.println( 32,
						"Attempted to create row for empty tree node" );
				return;
			}

			Trace.printf( 32,
					"Creating row for tree node \"%s\"\n",
					node.getDisplayName() );

			m_DeviceNode = node;
		}

		/**
		 * Gets the column value depending on column. Indices
		 * are zero relative.
		 */
		public Object elementAt(int column)
		{
			switch ( column )
			{
				case DeviceTableModel.NAME_COLUMN:
					return getName();

				case DeviceTableModel.DEVICE_COLUMN:
					return getDeviceNode();

				case DeviceTableModel.STATUS_COLUMN:
					return getStatus();

				case DeviceTableModel.SERVER_COLUMN:
					return getServerNames();

				case DeviceTableModel.DESCRIPTION_COLUMN:
					return getDescription();
			}

			// should never reach this point in code
			return SalsaResource.getString( "ERROR_INVALID_COLUMN_INDEX" );
		}

		/**
		 * Returns the number of table columns needed for this element.
		 * Always returns the maximum defined number of columns.
		 */
		public int size()
		{
			return MAX_COLUMNS;
		}

		/**
		 * Returns the device that occupies this row.
		 */
		DeviceNode getDeviceNode()
		{
			return m_DeviceNode;
		}

		/**
		 * Returns the name of the device represented by
		 * this row, or a placeholder if it is null or empty.
		 * */
		String getName()
		{
			// A null name and an empty name get different placeholder strings.
			String name = m_DeviceNode.getDomainNode().getName();
			if ( name == null )
				return SalsaResource.getString( "NODE_NULL_NAME" );
			else if ( name.equals("") )
				return SalsaResource.getString( "NODE_UNNAMED_NAME" );
			else
				return name;
		}

		/**
		 * Returns the list of servers to which this device
		 * is attached. If the list has multiple server names
		 * they are separated by the list separator string.
		 * */
		String getServerNames()
		{
			// Worked example: edges to two type 5 servers and two type 1 servers give the
			// net-attached label once, then the list separator, the host agent label, the list
			// start, the first host name, the address separator, the second host name and the list
			// end.
			String serverNames = "";

			Edge [] nodeEdges = null;

			// count network-attached servers (type 5) and
			// host agent servers (type 1)
			DomainNode eachServer;
			int netAttachedCount = 0;
			int hostAgentCount = 0;
			int eachEdgeIndex = 0;
			int eachServerIndex = 0;

			// the edges to this node's servers
			nodeEdges = m_DeviceNode.getEdges( DeviceTableModel.this );

			// see if this node has any servers connected to it (may not be yet)
			if ( nodeEdges == null )
				return serverNames;

			// 1) add the network-attached label first
			for ( eachEdgeIndex = 0; eachEdgeIndex < nodeEdges.length; eachEdgeIndex++ ) {
				eachServer = nodeEdges[eachEdgeIndex].getToNode();

				if ( eachServer.getNodeType() == 5 ) {
					// The net-attached label is written once, however many type 5 servers there
					// are.
					if ( netAttachedCount == 0 ) {
						serverNames = serverNames.concat( SalsaResource.getString( "NODE_NET_ATTACHED" ) );
					}
					netAttachedCount++;
				} else if ( eachServer.getNodeType() == 1 ) {
					hostAgentCount++;
				}
			}

			// 2) add host agent names second
			if ( netAttachedCount > 0 && hostAgentCount > 0 ) {
				serverNames = serverNames.concat( SalsaResource.getString( "SERVER_NAME_LIST_SEPARATOR" ) );
			}

			if ( hostAgentCount > 0 ) {
				serverNames = serverNames.concat( SalsaResource.getString( "NODE_HOST_AGENT_ATTACHED" ) );
				serverNames = serverNames.concat( SalsaResource.getString( "INET_ADDRESS_LIST_START" ) );

				for ( eachEdgeIndex = 0; eachEdgeIndex < nodeEdges.length; eachEdgeIndex++ ) {
					eachServer = nodeEdges[eachEdgeIndex].getToNode();

					if ( eachServer.getNodeType() == 1 ) {
						// The separator goes before every host name except the first, so two hosts
						// get one separator.
						if ( eachServerIndex > 0 && eachServerIndex < hostAgentCount ) {
							serverNames = serverNames.concat( SalsaResource.getString( "INET_ADDRESS_LIST_SEPARATOR" ) );
						}

						eachServerIndex++;
						serverNames = serverNames.concat( eachServer.getHostName () );
					}
				}
				serverNames = serverNames.concat( SalsaResource.getString( "INET_ADDRESS_LIST_END" ) );
			}

			return serverNames;
		}


		/**
		 * Returns the status of the storage device
		 */
		Integer getStatus()
		{
			DomainNode domainNodeToCheck = m_DeviceNode.getDomainNode();
			int localStatus = 0;
			int nodeStatus = 0;

			// check the edge status of m_DeviceNode
			int edgeStatus = m_DeviceNode.getParentEdgeStatus();
			// Edge status 3 overrides whatever the domain node reports. It is treated as domain
			// status 4, so it maps to one of the unresponsive values below.
			if ( edgeStatus == 3 ) {
				// an unresponsive edge makes the node unresponsive
				nodeStatus = 4;
			} else {
				// the edge is okay, get the status of the comm node
				nodeStatus = domainNodeToCheck.getStatus();
			}

			boolean fwStaged = false;

			// Only SADeviceNode can report staged firmware. For every other domain node, fwStaged
			// stays false.
			if ( domainNodeToCheck instanceof SADeviceNode ) {
				SADeviceNode saNode = (SADeviceNode)domainNodeToCheck;
				fwStaged = saNode.isFirmwareStagedForDevice();
			}

			// Maps domain status onto the table's constants. Statuses 0 to 4 each split into a
			// plain value and a firmware-staged value; for example, status 3 with staged firmware
			// gives 7. Status 5 ignores firmware, and any other value gives NODE_STATUS_UNKNOWN.
			switch ( nodeStatus ) {
				case 0:		// initializing
					localStatus = ( fwStaged ) ?
						NODE_STATUS_INITIALIZING_WITH_FW_READY : NODE_STATUS_INITIALIZING;
					break;

				case 1:		// fixing
					localStatus = ( fwStaged ) ?
						NODE_STATUS_FIXING_WITH_FW_READY : NODE_STATUS_FIXING;
					break;

				case 2:		// needs attention
					localStatus = ( fwStaged ) ?
						NODE_STATUS_NEEDS_ATTENTION_WITH_FW_READY : NODE_STATUS_NEEDS_ATTENTION;
					break;

				case 3:		// optimal
					localStatus = ( fwStaged ) ?
						NODE_STATUS_OPTIMAL_WITH_FW_READY : NODE_STATUS_OPTIMAL;
					break;

				case 4:		// unresponsive
					localStatus = ( fwStaged ) ?
						NODE_STATUS_UNRESPONSIVE_WITH_FW_READY : NODE_STATUS_UNRESPONSIVE;
					break;

				case 5:		// unsupported
					localStatus = NODE_STATUS_UNSUPPORTED;
					break;

				default:
					localStatus = NODE_STATUS_UNKNOWN;
			}

			// now we can return a value that reflects our status
			return new Integer( localStatus );
		}

		/**
		 * Returns the description of the storage device.
		 */
		String getDescription()
		{
			return m_DeviceNode.getDomainNode().getDescription();
		}
	} // end, inner class DeviceTableModelEntry

	/**
	 * Inner class that updates the table on
	 * domain node state changes.
	 */
	private class DeviceTableNodeStateChangeListener
			implements NodeStateChangeListener
	{
		/**
		 * Called on a NodeStateChangeListener when a node's state
		 * is changed in the model. */
		public void nodeStateChanged( NodeStateChangeEvent event )
		{
			// fire an update to the JTable when a DomainNode changes
			Trace.println( 25, "Table received node state change" );
			// The refresh is posted to the event thread because listeners can be called from other
			// threads. All rows are redrawn because the event is not mapped to a row.
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					fireTableDataChanged();
				}
			});
		}
	}

	/**
	 * Inner class that updates the table data when any edge
	 * in the device tree changes its status.
	 */
	private class DeviceTableEdgeStateChangeListener
			implements EdgeStateChangeListener
	{
		/**
		 * Called on a EdgeStateChangeListener when a edge's state
		 * is changed in the model. */
		public void edgeStateChanged( EdgeStateChangeEvent event )
		{
			Edge changedEdge = null;

			int eventType = event.getEventType();

			// only event type 0 is handled; all others are ignored
			if ( eventType == 0 ) {
				// get the edge on which the event occurred, and send a runnable for
				// execution in the AWT event thread
				changedEdge = (Edge)event.getSource();
				SwingUtilities.invokeLater( new DeviceTableEdgeStateRunnable(changedEdge ) );
			}

		}
	}

	/**
	 * Sends update messages to AWT event thread when any edge in
	 * the device tree changes its state.
	 */
	private class DeviceTableEdgeStateRunnable implements Runnable
	{
		private Edge m_changedEdge = null;

		public DeviceTableEdgeStateRunnable( Edge changedEdge )
		{
			m_changedEdge = changedEdge;
		}

		public void run()
		{
			DeviceNode changedNode = null;

			// find the DeviceNode corresponding to m_changedEdge and update its edge status
			changedNode = m_DeviceModel.findDeviceNode( m_changedEdge );
			// getStatus reads this value back through getParentEdgeStatus; an edge that left the
			// model has no node to update.
			if ( changedNode != null )
				changedNode.setParentEdgeStatus( m_changedEdge.getEdgeStatus() );

			fireTableDataChanged();
		}
	}
} // end, DeviceTableModel
