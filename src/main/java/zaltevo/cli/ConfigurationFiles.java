/*
 * Runs the command-line operations on a device store: listing storage arrays and their alert
 * destinations to standard output, discovering arrays by address or by auto discovery, removing
 * nodes, adding or removing SNMP and email alert destinations, setting the mail server, reporting
 * status, and building a DeviceCoupler for one array. The constructor wires a DmvDataStore into a
 * NodeProvider with a SYMbolDeviceFactory, and every operation then works on the provider's
 * current node list. Lookups go through a shared chain (getNodeToModify or getNodeToRemove, then
 * getNode or getServerNode), which narrows candidates by name, world wide name and IP addresses
 * and reports each failure as a numbered CLIException. Alert edits rebuild the node's setting list
 * and flush the provider at once. getDeviceCoupler also loads m_SAData as a side effect, so
 * getSAData only returns data after a coupler has been resolved.
 */
package zaltevo.cli;

import zaltevo.dmv.AlertManager;
import zaltevo.dmv.SMTPAlertSetting;
import zaltevo.dmv.SNMPAlertSetting;
import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.internal.AlertSetting;
import zaltevo.dmv.internal.DMVHostNode;
import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.EMWServiceBroker;
import zaltevo.dmv.internal.Edge;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.OperationProgressEvent;
import zaltevo.dmv.internal.OperationProgressListener;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SALinkPathImpl;
import zaltevo.dmv.internal.SANicAndLocationInfo;
import zaltevo.dmv.internal.SYMbolDeviceFactory;
import zaltevo.dmv.internal.ServerNode;
import zaltevo.dmv.unsupported.UnsupportedSADeviceCoupler;
import zaltevo.shared.DeviceCoupler;
import zaltevo.shared.DeviceCouplerCreationException;
import zaltevo.shared.LinkPath;
import zaltevo.shared.SALinkPath;
import zaltevo.v0910api01.shared.DataStoreException;
import zaltevo.v0910api01.symbol.ControllerDescriptor;
import zaltevo.v0910api01.symbol.ControllerRef;
import zaltevo.v0910api01.symbol.SAData;
import zaltevo.v0910api01.symbol.SAIdentifier;
import zaltevo.v0910api01.symbol.SYMbolAPIClientV1;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class ConfigurationFiles
{
    // member data
    private String m_SAName;
    /**
     * Search keys for getDeviceCoupler, reset at the start of each call; at most one is set, and
     * the array name wins when both arguments are given.
     */
    private String m_WWName;
    
    /**
     * Shared with the provider and with each AlertManager built in setMailServerData and
     * getMailServer, so both read and write the same stored settings.
     */
    private DmvDataStore m_DataStore;
    private NodeProvider m_NodeProvider;    
    private SAData       m_SAData;    
    /**
     * Taken from the provider after the factory is registered, and used to connect services to
     * each coupler that getDeviceCoupler returns.
     */
    private EMWServiceBroker m_EMWServiceBroker = null;
    /**
     * Set to true by discovery, mail server changes and alert edits once they finish without an
     * exception.
     */
    private boolean m_IsDataStoreChanged = false;    
    
    // constants
    private final String BLANK_STRING = "";
    private final String NEW_LINE = System.getProperty("line.separator");
    /**
     * Name of a system property; when a property of that name is set, getDeviceCoupler uses
     * m_ForcedDeviceManager as the coupler class, whatever the array reports.
     */
    private String m_DevelopmentModeProperty =
        SalsaResource.getString("FORCE_PROPERTY");    
    private String m_ForcedDeviceManager =
        "zaltevo.v0910api01.Manager";    
    
    // constructors
    public ConfigurationFiles() throws NodeProviderException, DataStoreException
    {
    	SYMbolDeviceFactory factory = null;
   	
    	// The order matters: the provider is built on the store, the factory on the provider, and
    	// the broker is read only after the factory has been added.
    	m_DataStore = new DmvDataStore(true);    	
        m_NodeProvider = new NodeProvider(m_DataStore, 3);
        factory = new SYMbolDeviceFactory(m_NodeProvider);
    	m_NodeProvider.addDeviceFactory(factory);
    	m_EMWServiceBroker = m_NodeProvider.getServiceBroker();
    }
    
    // Methods                  
    public void displayDevices(boolean verbose, boolean wwn, boolean doquery) throws CLIException    
    {
    	boolean foundSA = false;
    	boolean foundSAWithAddressAndWWN = false;
    	StringBuffer out = new StringBuffer();
		String status = null;

		// An empty or absent node list fails with code 2 before any output is built.
		DomainNode[] nodes = m_NodeProvider.getNodes();
    	
    	if ((nodes == null) || (nodes.length < 1))
    	{
    		throw new CLIException(2);
    	}	    	 

    	// Only array nodes are listed, one line per out edge, so an array with two edges prints
    	// two lines. The status is queried once per array and reused on each of its lines.
    	for(int i=0; i < nodes.length; i++)
    	{
    		if (nodes[i] instanceof SADeviceNode)
    		{
    			foundSA = true;
    			
    			if (doquery)
    			{
    				status = queryNodeStatus(nodes[i]);
    			}

    			Edge[] outEdges = nodes[i].getConnectivity().getOutEdges();
    			for (int j = 0; j < outEdges.length; j++)
    			{
    				foundSAWithAddressAndWWN = true;
    				
    				out.append(displayNodeAddress(outEdges[j], nodes[i], verbose, wwn));
    				if (doquery)
    				{
    					out.append(CLIResource.getString("TAB_SPACE") + status);
    				}	    	                   
    				out.append(NEW_LINE);
    			}
    		}
    	}
    	
		// Output is printed only when some array had an edge. An array with no edges still counts
		// as found, so no error is raised for it, but nothing is printed for it either.
		if (foundSAWithAddressAndWWN)
		{
			System.out.print(out);
		}
		
		// Raised after any printing, so a list that holds only non-array nodes still fails with
		// code 2.
		if (!foundSA)
		{
    		throw new CLIException(2);
		}
    }   
    
    /**
     * Resolves the node with getNodeToRemove, which already throws for an unknown array name or
     * world wide name, and then hands it to the provider. A null result is turned into an error
     * code that depends on which argument was given, checked in the order name (3), world wide
     * name (5), then server (9). When all three are null nothing is thrown.
     */
    public void removeDevice(String saname, String server, String wwn)
        throws CLIException 
    {
    	DomainNode nodeToRemove = null;
    	nodeToRemove = getNodeToRemove(saname, server, wwn);
    	m_NodeProvider.removeNode(nodeToRemove, this);
    	if (nodeToRemove == null)
    	{
    		if (saname != null)
    		{
    			throw new CLIException(3);
    		}
    		if (wwn != null)
    		{
    			throw new CLIException(5);
    		}
    		if (server != null)
    		{
    			throw new CLIException(9);
    		}
    	}
    }

    /**
     * Builds one block per array edge with the address line, an optional status and its alert
     * destinations. It then prints the global part first: the mail server, the group settings for
     * node types 0, 5 and 6 (the last two only when their organizer node exists), and the local
     * header. After that it prints the collected array blocks under the storage array header.
     */
    public void displayAlerts(boolean verbose, boolean wwn, boolean doquery) throws CLIException
    {	
        boolean foundSA = false;
    	boolean foundSAWithAddressAndWWN = false;
    	StringBuffer out = new StringBuffer();
    	StringBuffer alertSettings = null;
		String status = null;

		DomainNode[] nodes = m_NodeProvider.getNodes();
    	
    	if ((nodes == null) || (nodes.length < 1))
    	{
    		throw new CLIException(2);
    	}	    	 

    	for(int i=0; i < nodes.length; i++)
    	{
    		if (nodes[i] instanceof SADeviceNode)
    		{
    			foundSA = true;
    			// Set as soon as an array is seen, unlike in displayDevices, so the header and the
    			// array section print even when no array has an edge.
    			foundSAWithAddressAndWWN = true;
    			
    			if (doquery)
    			{
    				status = queryNodeStatus(nodes[i]);
    			}
    			
    			Edge[] outEdges = nodes[i].getConnectivity().getOutEdges();
    			for (int j = 0; j < outEdges.length; j++)
    			{
    				out.append(NEW_LINE);
    				out.append(displayNodeAddress(outEdges[j], nodes[i], verbose, wwn));
    				if (doquery)
    				{
    					out.append(CLIResource.getString("TAB_SPACE") + status);
    				}	       	    				
    		        alertSettings = new StringBuffer();
    		    	DomainNode node = outEdges[j].getToNode();
    		    	// For an edge to a type 5 node only the array's own destinations are shown.
    		    	// For an edge to a server the array's destinations come first, followed by the
    		    	// server's. Edges to any other node add nothing and so fall through to the
    		    	// None placeholder.
    		    	if (node.getNodeType() == 5)
    		    	{
    		    		alertSettings.append(getAlertSettings(nodes[i], false));
    		    	}
    		    	else if (node instanceof ServerNode)
    		    	{
    	    			alertSettings.append(
    	    				getAlertSettings(nodes[i], false)
    	    			);	    			
    	    			alertSettings.append(
    	    					getAlertSettings(node, false)
    	    			);	    			    			
    		    	}	    	
    		    	// With no destinations the block gets a single tabbed None line, so every
    		    	// array entry still shows an alert section.
    		    	if (alertSettings.length() == 0)
    		    	{
    		    		alertSettings.append(NEW_LINE);
    		    		alertSettings.append(CLIResource.getString("TAB_SPACE"));
    		    		alertSettings.append(SalsaResource.getString("NONE"));
    		    	}    		    	   
    		    	alertSettings.append(NEW_LINE);
    		    	out.append(alertSettings);
    			}
    		}	    		
    	}
    	
		if (foundSA)
		{
			// The global section is printed before the array blocks, although the array blocks
			// were built first in the loop above.
			System.out.println(getMailServer());
			System.out.print(NEW_LINE + SalsaResource.getString("ALERT_GLOBAL_HEADER") + NEW_LINE + NEW_LINE +
			    			 SalsaResource.getString("ALL_DEVICES"));    			

			System.out.println(
			    getGroupAlertSettings(0)
			    + NEW_LINE
			);				    			    			    		
			
			// generate is false here, so a missing organizer returns null and its section is
			// skipped instead of raising code 15.
			if (getOrganizerNode(CLIResource.getString("DIRECT_MANAGED_SA"),
				nodes, false) != null)
			{
				System.out.print(SalsaResource.getString("DIRECT_MANAGED_SA"));
				System.out.println(
						getGroupAlertSettings(5)
					    + NEW_LINE
				);				    			    			    		
			}			    			
			if (getOrganizerNode(CLIResource.getString("HOST_AGENT_MANAGED_SA"),
				nodes, false) != null)
			{
				System.out.print(SalsaResource.getString("HOST_AGENT_SA"));			                                       			
				System.out.println(
					getGroupAlertSettings(6)
					+ NEW_LINE
				);				    			    			    		
			}	
			System.out.println(SalsaResource.getString("ALERT_LOCAL_HEADER") + NEW_LINE);
		}
		
		if (foundSAWithAddressAndWWN)
		{
			String prefix = CLIResource.getString("STORAGE_ARRAY_HEADER");
			out.insert(0, prefix + NEW_LINE);
			System.out.println(out);
		}
		
		if (!foundSA)
		{
			throw new CLIException(2);
		}
    }  
    
    /**
     * Finds exactly one array by name, or else by world wide name. With neither key, every array
     * matches, so the call only succeeds when exactly one array exists. It binds to the array
     * through its first edge's link paths to load m_SAData, picks the coupler class from the
     * array's management class name, and instantiates that class reflectively. It then initializes
     * the coupler with the paths and connects it to the broker. Reflection failures and coupler
     * creation failures reach the caller unchanged.
     */
    public DeviceCoupler getDeviceCoupler(String saname, String wwn)
        throws CLIException, ClassNotFoundException,
               InstantiationException, IllegalAccessException,
               DeviceCouplerCreationException
    {
    	DomainNode[] nodes = null;
    	DeviceCoupler deviceCoupler = null;    	
    	LinkPath[] linkPaths = null;
    	SALinkPath[] saLinkPaths = null;
        boolean foundSA = false;
        int saCount = 0;
    	String couplerClassName = null;
    	
    	// Process if provided; what an earlier call on this object asked for no longer counts.
    	this.m_SAName = this.m_WWName = null;
    	if (saname != null)
    	{
    		// A blank name maps to the resource name used for unnamed nodes, so passing "" selects
    		// an array that has no name of its own.
    		if (saname.equals(BLANK_STRING))
    		{
    			this.m_SAName = SalsaResource.getString("NODE_UNNAMED_NAME");
    		}
    		else
    		{
    			this.m_SAName = saname;
    		}
    	}
    	else if (wwn != null)
    	{
			this.m_WWName = wwn;
    	}
		nodes = m_NodeProvider.getNodes();
    	for(int i=0; i < nodes.length; i++)
    	{
    		if (nodes[i] instanceof SADeviceNode)
    		{
    			// These fields hold only what this call was given.
    			++saCount;
    			// Match by SA name if one is set, otherwise by world wide name.
    			if ((this.m_SAName != null
    				? this.m_SAName.equalsIgnoreCase(nodes[i].getName())
    				: this.m_WWName == null || this.m_WWName.equalsIgnoreCase(nodes[i].getWorldWideName())))
    			{
    				// A second match means the key is ambiguous, so the search fails with code 1
    				// rather than choosing one of the arrays.
    				if (foundSA)
    				{
    					throw new CLIException(1);
    				}
    				else
    				{
    					foundSA = true;
    				}    				
    				Edge[] out = nodes[i].getConnectivity().getOutEdges();
    				// Without an out edge there is no path to reach the array by.
    				if (out == null || out.length == 0)
    				{
    					throw new CLIException(4);
    				}
    				// Only the first out edge's link paths are used, both to load the array data
    				// and to initialize the coupler.
    				linkPaths = out[0].getLinkPath();
    				loadSAData(linkPaths);
    				// The package part of the management class name (everything before the last
    				// dot) is compared as a string with the cutoff. When the cutoff sorts equal or
    				// later, the unsupported coupler is used. For example, with a cutoff of "p.v2"
    				// and a package of "p.v1", compareTo is positive and the unsupported coupler
    				// is chosen. Because the comparison works on strings, "p.v10" also sorts
    				// before "p.v2".
    				if (SalsaResource.getString("UNSUPPORTED_ARRAY_CUTOFF_MANAGEMENT_CLASS_NAME")
    					.compareTo(m_SAData.getManagementClassName().substring(0,
    						m_SAData.getManagementClassName().lastIndexOf('.'))) >= 0)
    					
    				{
    					couplerClassName = 
    					    SalsaResource.getString("UNSUPPORTED_ARRAY_COUPLER_CLASS_NAME");
    				}
    				else
    				{
    					couplerClassName = m_SAData.getManagementClassName();
    				}
    				try
    				{
					    // The forced class overrides both branches above. Any exception from
					    // reading the property is swallowed, and the class chosen above is kept.
					    if (System.getProperty(this.m_DevelopmentModeProperty) != null)
					    {
					    	couplerClassName = m_ForcedDeviceManager;
					    }
    				}
					catch (Exception e)
					{
					}    				
    			}
    		}            
    	}
    	
		// Code 2 (no arrays at all) takes precedence over the not-found codes below.
		if (saCount == 0)
		{
    		throw new CLIException(2);
		}	    			
    	// When nothing matched, getNode repeats the search with the raw arguments so that it
    	// raises the name (3) or world wide name (5) error itself.
    	if (!foundSA)
    	{
    		if (this.m_SAName != null)
    		{
				if (getNode(null, nodes, saname, wwn) == null)
				{
    			    throw new CLIException(3);
				}
    		}
    		else if (this.m_WWName != null)
    		{
				if (getNode(null, nodes, saname, wwn) == null)
				{    			
    			    throw new CLIException(5);
				}    			    			
    		}
    	}
	    // Every link path is cast to SALinkPath, which the coupler's initialization takes.
	    saLinkPaths = new SALinkPath[linkPaths.length];
	    for(int i = 0; i < linkPaths.length; i++)
	    {
	    	saLinkPaths[i] = (SALinkPath) linkPaths[i];
	    }
	    // Needs a public no-argument constructor on the named class; lookup and instantiation
	    // errors are declared and propagate.
	    deviceCoupler =
	    	(DeviceCoupler) Class.forName(couplerClassName).newInstance();	    
	    // The generic unsupported coupler is told the array's real management class name, because
	    // that name is not carried in its class.
	    if (SalsaResource.getString("UNSUPPORTED_ARRAY_COUPLER_CLASS_NAME").equalsIgnoreCase(couplerClassName))
	    {
	    	((UnsupportedSADeviceCoupler)deviceCoupler).setManagementClassName(m_SAData.getManagementClassName());
	    }
	    // Initialization comes before the broker connects the coupler's services.
	    deviceCoupler.initialization(saLinkPaths);
	    m_EMWServiceBroker.connectCouplerServices(deviceCoupler);
		return deviceCoupler;
    }    
    
    /**
     * Returns the array data loaded by the last successful getDeviceCoupler call on this object,
     * or null before any.
     */
    public SAData getSAData()
    {
    	return this.m_SAData;
    }
    
    /**
     * A null address leaves the vector empty, which makes the overload below run auto discovery. A
     * name that cannot be resolved fails with code 4.
     */
    public void discoverDevices(String saIP)
        throws CLIException
    {
    	Vector<InetAddress> ips = new Vector<InetAddress>(1, 1);
    	try 
		{
    		if (saIP != null)
    		{
    			ips.addElement(InetAddress.getByName(saIP));
    		}
    		discoverDevices(ips, true);
		} 
    	catch (UnknownHostException e) 
		{
    		throw new CLIException(4);
		} 
    }
        
    /**
     * Adds a further SYMbolDeviceFactory to the provider on each call. Given addresses, it
     * discovers and flushes each one in turn and gathers the error messages. Given none, it starts
     * auto discovery with a console progress listener. Only the edges from the last successful
     * per-address discovery are returned, and null is returned after auto discovery.
     */
    public Edge[] discoverDevices(Vector<InetAddress> ips, boolean verbose)
        throws CLIException
    {
        Edge[] disAdd = null;
        int numSAAdded = 0;
        // One-element argument array for MessageFormat, so {0} in each message becomes the current
        // host address.
        Object[] errorPair = new Object[1];
        StringBuffer errorBuffer = new StringBuffer();
    	SYMbolDeviceFactory factory = null;
    	InetAddress ip = null;
        boolean hasError = false;
        
    	factory = new SYMbolDeviceFactory(m_NodeProvider);
	    m_NodeProvider.addDeviceFactory(factory);	    
	    if (ips.size() > 0)
	    {
	        for (Enumeration e = ips.elements(); e.hasMoreElements();)
	        {   
	        	hasError = false;
	        	ip = (InetAddress)e.nextElement();
		        errorPair[0] = ip.getHostAddress();
		        try
		        {
	                disAdd = m_NodeProvider.discoverDevices(ip);
		        }
		        catch (NodeProviderException nodeProviderException)
		        {
		        	hasError = true;
		            errorBuffer.append(
		        		java.text.MessageFormat.format(
		        			CLIResource.getString("NO_DEVICE_DISCOVERED"), errorPair));
		            errorBuffer.append(NEW_LINE);
		        }
		        // The provider is flushed even when discovery failed, and a flush failure is
		        // reported with the same message.
		        try 
		        {
					m_NodeProvider.flush();
				}
		        catch (DataStoreException e2) 
				{
		        	hasError = true;
		            errorBuffer.append(
		        		java.text.MessageFormat.format(
		        			CLIResource.getString("NO_DEVICE_DISCOVERED"), errorPair));
		            errorBuffer.append(NEW_LINE);
				}
		        if (verbose)
		        {
		            if (hasError)
		            {
		            	// When the address text is missing, a fixed resource message takes its
		            	// place so the format still has a value for {0}.
		            	if (errorPair[0] == null)
		            	{
		            		errorPair[0] = CLIResource.getString("NO_ERROR_MESSAGE_RETURNED");
		            	}
			            System.out.println(
			        		java.text.MessageFormat.format(
			        			CLIResource.getString("AUTO_DISCOVERY_UNSUCCESSFUL"),
			        			errorPair));
		            }
		            else
		            {
			            System.out.println(
			        		java.text.MessageFormat.format(
			        			CLIResource.getString("DEVICE_DISCOVERED"),
			        			errorPair));
		            }		        
		        }
	            // Checked inside the loop, so the first address with an error stops the run, and
	            // any later addresses are never tried.
	            if (errorBuffer.length() > 0)
	            {
	    		    throw new CLIException(4, errorBuffer.toString());
	            }
	        }
	    }
	    else
	    {
	        // Prints one indicator per progress event and the success line on the end event,
	        // giving a running trace during a potentially long scan.
	        OperationProgressListener operationProgressListener =
	            new OperationProgressListener()
	            {
	                public void operationProgressed(OperationProgressEvent e)
	                {
	                	// event type 2 marks the end of auto discovery
	                	if (e.getEventType() != 2)
	                	{
	                		System.out.print(CLIResource.getString("PROGRESS_INDICATOR"));
	                	}
	                	else
	                	{
	                		System.out.println();
	                		System.out.println(CLIResource.getString("AUTO_DISCOVERY_SUCCESSFUL"));
	                	}
	                }
	            };
	        m_NodeProvider.addOperationProgressListener(operationProgressListener);
	        System.out.println(CLIResource.getString("AUTO_DISCOVERY_STARTING"));                    
			try 
			{
				// Any failure is reported as code 4 and the original exception is dropped. The
				// finally block removes the listener in both outcomes, so it never stays
				// registered on the provider.
				m_NodeProvider.startAutoDiscovery();
			} 
			catch (Exception e) 
			{
				throw new CLIException(4);
			}
			finally
			{
		        m_NodeProvider.removeOperationProgressListener(operationProgressListener);			    
			}
	    }
        this.m_IsDataStoreChanged = true;		        
        return disAdd;	                      
    }
        
    /**
     * Package-private access for other CLI classes that need to connect services.
     */
    EMWServiceBroker getEMWServiceBroker()
    {
    	return m_EMWServiceBroker;
    }
        
    public void setMailServerData(String mailServerName, String mailSenderAddr)
          throws UnknownHostException, DataStoreException
    {
    	// A fresh AlertManager over the shared store and provider is built on each call.
    	// setAlertGlobals runs after both values are set, to store them together.
    	AlertManager alertManager = new AlertManager(m_DataStore, m_NodeProvider);    	    
    	//set mail server name
    	alertManager.setMailServerName(mailServerName, true);
    	//set mail sender address
    	alertManager.setMailSenderAddr(mailSenderAddr, true);
    	//store alert global settings
    	alertManager.setAlertGlobals();
    	this.m_IsDataStoreChanged = true;
    }  
    
    public void modifySnmpTraps(boolean add, String snmpHost,
    	    String communityString, Vector<InetAddress> ips, String saname,
    	    String server, String wwn)
    	  throws DataStoreException, CLIException
    {
    	// The target is resolved by getNodeToModify, so with no criteria the change goes to the
    	// default host node.
    	DomainNode modifyNode =
    		getNodeToModify(ips, saname, server, wwn);
        AlertSetting newAlerts = new SNMPAlertSetting(snmpHost,
        	communityString);
        modifyAlertSettings(add, modifyNode, newAlerts);
        this.m_IsDataStoreChanged = true;
    } 
    
    /**
     * Applies the change to an organizer node instead of a single device. The group argument fills
     * the host position of the SNMP setting, and an unknown organizer name fails with code 15.
     */
    public void modifyGroupSnmpTraps(boolean add, String group,
        String communityString, String orgname)
    	  throws DataStoreException, CLIException
    {
    	DomainNode modifyNode = null;
    	DomainNode[] nodes = null;
    	AlertSetting newAlerts = null;
    	
    	nodes = m_NodeProvider.getNodes();
    	try
    	{
    		modifyNode = getOrganizerNode(orgname, nodes, true);
    	}
    	catch (CLIException e)
    	{
    		throw e;
    	}
        newAlerts = new SNMPAlertSetting(group, communityString);
        modifyAlertSettings(add, modifyNode, newAlerts);
        this.m_IsDataStoreChanged = true;
    } 

    public void modifyEmailAlerts(boolean add, String address,
    	    Vector<InetAddress> ips, String saname, String server, String wwn)
    	  throws DataStoreException, CLIException
    {
    	// Same resolution as modifySnmpTraps, but with an SMTP destination.
    	DomainNode modifyNode =
    		getNodeToModify(ips, saname, server, wwn);
        AlertSetting newAlerts = new SMTPAlertSetting(address);
        modifyAlertSettings(add, modifyNode, newAlerts);
        this.m_IsDataStoreChanged = true;
    } 
    
    public void modifyGroupEmailAlerts(boolean add, String address,
        String orgname)
    	  throws DataStoreException, CLIException
    {
    	// Same as modifyGroupSnmpTraps, but with an SMTP destination; an unknown organizer fails
    	// with code 15.
    	DomainNode modifyNode = null;
    	DomainNode[] nodes = null;
    	AlertSetting newAlerts = null;
    	
    	nodes = m_NodeProvider.getNodes();
    	try
    	{
    		modifyNode = getOrganizerNode(orgname, nodes, true);
    	}
    	catch (CLIException e)
    	{
    		throw e;
    	}    	
        newAlerts = new SMTPAlertSetting(address);
        modifyAlertSettings(add, modifyNode, newAlerts);
        this.m_IsDataStoreChanged = true;
    } 
        
    /**
     * A non-null server argument takes precedence over the array keys, even when it is empty, as
     * long as some other criterion is non-empty. The IPs are passed on to narrow the match. When
     * every criterion is null or empty, the default host node is returned. An empty node list
     * fails with code 2.
     */
    private DomainNode getNodeToModify(Vector<InetAddress> ips, String saname, String server, String wwn)
    	throws CLIException
    {
    	DomainNode[] nodes = null;
    	DomainNode modifyNode = null;
    	
    	nodes = m_NodeProvider.getNodes();
    	if ((nodes == null) || (nodes.length < 1))
    	{
    		throw new CLIException(2);
    	}
    	if (((ips != null) && (ips.size() >= 1)) ||
    		((saname != null) && (saname.length() >= 1)) ||
			((server != null) && (server.length() >= 1)) ||
    		((wwn != null) && (wwn.length() >= 1)))
    	{
    		if (server != null)
    		{
    			modifyNode = getServerNode(ips, nodes, server);
    		}
    		else
    		{
    			modifyNode =
    				getNode(ips, nodes, saname, wwn);
    		}
    	}
    	else
    	{	    			    			
 			modifyNode = getDefaultHostNode(nodes);
    	}	
    	return modifyNode;
    }
    
    /**
     * Works like getNodeToModify but ignores IPs. An unknown server name yields null instead of an
     * exception, and no criteria at all also yields null, which leaves the error choice to
     * removeDevice.
     */
    private DomainNode getNodeToRemove(String saname, String server, String wwn)
    	throws CLIException
    {
    	DomainNode[] nodes = null;
    	DomainNode modifyNode = null;
    	
    	nodes = m_NodeProvider.getNodes();
    	if ((nodes == null) || (nodes.length < 1))
    	{
    		throw new CLIException(2);
    	}
    	if (((saname != null) && (saname.length() >= 1)) ||
			((server != null) && (server.length() >= 1)) ||
    		((wwn != null) && (wwn.length() >= 1)))
    	{
    		if (server != null)
    		{
    			for (int i = 0; i < nodes.length; i++)
    			{
    				if ((nodes[i] instanceof ServerNode) &&
    					(nodes[i].getName().equalsIgnoreCase(server)))
    				{
    					modifyNode = nodes[i];
    					break;
    				}
    			}
    		}
    		else
    		{
    			modifyNode =
    				getNode(null, nodes, saname, wwn);
    		}
    	}
    	else
    	{	    			    			
 			modifyNode = null;
    	}	
    	return modifyNode;
    }       
    
    /**
     * Returns the first DMVHostNode in list order. Code 4 is raised when there is none, including
     * for an empty list.
     */
    private DomainNode getDefaultHostNode(DomainNode[] nodes)
        throws CLIException
    {
    	DomainNode hostNode = null;
    	boolean found = false;    	
    	for (int i = 0, length = nodes.length; i < length; i++)
    	{
			hostNode = nodes[i];
			if (hostNode instanceof DMVHostNode)
			{
				found = true;					    				    				    
				break;
			}
    	}
    	if (!found)
    	{
			throw new CLIException(4);
    	}
    	return hostNode;
    }
    
    /**
     * Maps the organizer name to a node type, with DIRECT_MANAGED_SA to type 5 and
     * HOST_AGENT_MANAGED_SA to type 6, ignoring case, and returns the first node of that type.
     * found is never set, so generate alone decides between code 15 and a null result.
     */
    private DomainNode getOrganizerNode(String orgname, DomainNode[] nodes,
    	boolean generate)
        throws CLIException
    {
    	boolean found = false;
    	
    	for (int i = 0; i < nodes.length; i++)
    	{
    		if (((nodes[i].getNodeType() == 5) &&
    			 orgname.equalsIgnoreCase(CLIResource.getString("DIRECT_MANAGED_SA"))) ||
    	         ((nodes[i].getNodeType() == 6) &&	                     
    			 orgname.equalsIgnoreCase(CLIResource.getString("HOST_AGENT_MANAGED_SA"))))
    		{    		
    			return nodes[i];
    		}
    	}
    	if (!found && generate)
    	{
    		throw new CLIException(15);
    	}
    	return null;
    }
        
    /**
     * Takes the first server with a matching name, ignoring case. The address check applies only
     * when exactly one IP is given, so zero or two IPs leave the name alone to decide. Both a
     * missing name and an address mismatch give code 9.
     */
    private DomainNode getServerNode(Vector<InetAddress> ips, DomainNode[] nodes, String server)
        throws CLIException
    {
    	DomainNode specNode = null;
    	boolean found = false;

    	for (int i = 0; i < nodes.length; i++)
    	{
    		if ((nodes[i] instanceof ServerNode) &&
        		(nodes[i].getName().equalsIgnoreCase(server)))
    		{
    			found = true;
    			specNode = nodes[i];
    			break;
    		}
    	}
    	if (found)
    	{
    		if ((ips == null) || (ips.size() != 1) || isMatchingIP(specNode, ips))
    		{
    			return specNode;
    		}
    		else
    		{
    			throw new CLIException(9);    				
    		}    		    				
    	}
    	else
    	{
    		throw new CLIException(9);
    	}
    }    
        
    /**
     * Narrows step by step: by array name (code 3 if none), then by world wide name (code 5), then
     * by IPs. The IP step tries direct NIC matches first, then arrays managed through a server
     * with one of those addresses. If both fail, the code reflects what was given: 6 with a world
     * wide name, 7 with a name, or 11 with IPs alone. With no name or world wide name, the subset
     * starts as every node, not only arrays.
     */
    private DomainNode getNode(Vector<InetAddress> ips, DomainNode[] nodes, String saname, String wwn)
        throws CLIException
    {
    	DomainNode[] subset = null;
    	
    	subset = nodes;
    	if (saname != null)
    	{
    		subset = getSubsetWithName(subset, saname);
    		if (subset == null)
    		{
    			throw new CLIException(3);
    		}
    	}
    	if (wwn != null)
    	{
    		subset = getSubsetWithWWN(subset, wwn);
    		if (subset == null)
    		{
    			throw new CLIException(5);    			
    		}    			    			    			
    	}
    	if ((ips != null) && (ips.size() > 0))
    	{
    		DomainNode[] directSubset =
    			getDirectAttachSubsetWithIPs(subset, ips);
    		if (directSubset != null)
    		{
    			subset = directSubset;
    		}
    		else
    		{
    			DomainNode[] agentSubset =
    				getAgentAttachSubsetWithIPs(subset, ips);
    			if (agentSubset != null)
    			{
    				subset = agentSubset;
    			}
    			else
    			{
    				//ww name given, no match by ip
    				if (wwn != null)
    				{
    					throw new CLIException(6);
    				}
    				//sa name given, no match by ip
    				else if (saname != null)
    				{
    					throw new CLIException(7);
    				}
    				//only ip
    				else
    				{
    					throw new CLIException(11);
    				}
    			}
    		}
    	}
    	// More than one survivor gives code 1, so two same-named arrays need an IP or world wide
    	// name to pick one.
    	if (subset.length > 1)
    	{
    		throw new CLIException(1);
    	}
    	return subset[0];
    }
    
    /**
     * Matches array nodes by name, ignoring case. It returns null rather than an empty array when
     * nothing matches, and getNode tests for that null.
     */
    private DomainNode[] getSubsetWithName(DomainNode[] nodes, String saname)
    {
    	DomainNode[] subset = null;	    	
    	ArrayList<DomainNode> list = new ArrayList<DomainNode>(1);

		for (int i = 0; i < nodes.length; i++)
    	{
    		if ((nodes[i] instanceof SADeviceNode) &&
        		(nodes[i].getName().equalsIgnoreCase(saname)))
    		{
    			list.add(nodes[i]);
    		}
    	}
    	if (list.size() > 0)
    	{
    		subset = list.toArray(new DomainNode[list.size()]);
    	}
    	return subset;    	
    }
    
    /**
     * Matches array nodes by world wide name, ignoring case, and returns null when none match.
     */
    private DomainNode[] getSubsetWithWWN(DomainNode[] nodes, String wwn)
    {
    	DomainNode[] subset = null;	    	
    	ArrayList<DomainNode> list = new ArrayList<DomainNode>(1);

    	for (int i = 0; i < nodes.length; i++)
    	{
    		if (nodes[i] instanceof SADeviceNode &&
        		nodes[i].getWorldWideName().equalsIgnoreCase(wwn))
    		{
    			list.add(nodes[i]);
    		}
    	}
    	if (list.size() > 0)
    	{
    		subset = list.toArray(new DomainNode[list.size()]);
    	}
    	return subset;    	
    }    

    /**
     * Keeps arrays whose own NIC addresses satisfy isMatchingIP; returns null when none do.
     */
    private DomainNode[] getDirectAttachSubsetWithIPs(DomainNode[] nodes, Vector<InetAddress> ips)
    {
    	DomainNode[] subset = null;	    	
    	ArrayList<DomainNode> list = new ArrayList<DomainNode>();

    	for (int i = 0; i < nodes.length; i++)
    	{
    		if ((nodes[i] instanceof SADeviceNode) &&
                (isMatchingIP(nodes[i], ips)))
    		{
    			list.add(nodes[i]);
    		}
    	}
    	if (list.size() > 0)
    	{
    		subset = list.toArray(new DomainNode[list.size()]);
    	}
    	return subset;
    }
    
    /**
     * Keeps arrays reached through a server whose address is among the IPs; returns null when none
     * are.
     */
    private DomainNode[] getAgentAttachSubsetWithIPs(DomainNode[] nodes, Vector<InetAddress> ips)
    {
    	DomainNode[] subset = null;	    	
    	ArrayList<DomainNode> list = new ArrayList<DomainNode>();

    	for (int i = 0; i < nodes.length; i++)
    	{
    		if ((nodes[i] instanceof SADeviceNode) &&
                isAgentManaged(nodes[i], ips))
    		{
    			list.add(nodes[i]);
    		}
    	}
    	if (list.size() > 0)
    	{
    		subset = list.toArray(new DomainNode[list.size()]);
    	}
    	return subset;
    }

    /**
     * Counts the node's addresses that equal the first or second given IP. With two IPs, exactly
     * two must match; otherwise exactly one must. For example, an array with NICs A and B matches
     * [A], fails [A, C] with a count of 1, and matches [A, B]. IPs beyond the second are ignored,
     * and a node with no info has a count of 0, so it never matches.
     */
    private boolean isMatchingIP(DomainNode node, Vector<InetAddress> ips)
    {
        boolean isMatch1 = false;
        boolean isMatch2 = false;
        int foundCount = 0;
        InetAddress inetAddress = null;
        Object nodeInfo[] = node.getNodeInfo();
        for (int i = 0;
        	(nodeInfo != null) && (i < nodeInfo.length); i++)
        {
        	if (node instanceof ServerNode)
        	{
        		// Server nodes keep InetAddress entries in their node info, while arrays keep
        		// SANicAndLocationInfo, whose NIC address is compared instead.
        		inetAddress = (InetAddress) nodeInfo[i];
        	}
        	else
        	{
        		inetAddress = ((SANicAndLocationInfo) nodeInfo[i]).getNicIp();
        	}
            isMatch1 = inetAddress.equals(ips.elementAt(0));
            if (ips.size() == 2)
            {
			    isMatch2 = inetAddress.equals(ips.elementAt(1));
            }
            if (isMatch1 ||	isMatch2)
            {
                ++foundCount;
            }
        }
        return ips.size() == 2 ? foundCount == 2 : foundCount == 1;       
    }
    
    private boolean isAgentManaged(DomainNode node, Vector<InetAddress> ips)
    {
    	if (!(node instanceof SADeviceNode))
    	{
    		return false;
    	}
    	// A null server list means the array is not agent managed.
    	InetAddress[] serverAddresses = ((SADeviceNode)node).getServerIPs();
    	if (serverAddresses == null)
    	{
    		return false;
    	}
    	for (int i = 0; i < serverAddresses.length; i++)    	
    	{
    		if (ips.contains(serverAddresses[i]))
    		{
    			return true;
    		}
    	}
    	return false;
    }
        
    /**
     * Rebuilds the node's list, keeping every entry whose destination differs from the new one.
     * Strings are compared ignoring case and other destinations with equals. Adding appends the
     * new setting at the end, so re-adding an existing destination replaces it and moves it last.
     * Removing drops the match, or fails with code 14 if none exists. The provider is flushed
     * right after the node is updated.
     */
    private void modifyAlertSettings(boolean add, DomainNode node,
    	AlertSetting newAlertSetting)
      throws DataStoreException, CLIException
    {
    	boolean found = false;
    	AlertSetting existingSettings[] = node.getAlertSettings();
    	AlertSetting addedSettings[] = null;
    	Object destAdd = newAlertSetting.getDestination();
    	
    	// With no existing settings, add stores the single new one, and remove has nothing to
    	// remove, so it fails with code 14.
    	if ((existingSettings == null) || (existingSettings.length < 1))
    	{
    		if (add)
    		{
    			addedSettings = new AlertSetting[1];
    			addedSettings[0] = newAlertSetting;
    			node.setAlertSettings(addedSettings);
    			m_NodeProvider.flush();
    			return;
    		}
    		throw new CLIException(14);
	    }
    	Vector<AlertSetting> vector = new Vector<AlertSetting>(0, 1);	    	
    	for (int i = 0; i < existingSettings.length; i++)
    	{
			// Destinations of different classes are always kept, as they can never be the same
			// destination.
			if (destAdd.getClass() !=
	    	    existingSettings[i].getDestination().getClass())
			{
				vector.addElement(existingSettings[i]);	    	
			}
    		else if (destAdd instanceof String)
    		{
				if (!((String) destAdd).equalsIgnoreCase(
					(String) existingSettings[i].getDestination()))
				{
					vector.addElement(existingSettings[i]);
				}
				else
				{
				    found = true;	
				}    			
    		}
    		else
    		{
    			if (!destAdd.equals(existingSettings[i]
    				.getDestination()))
    			{
    				vector.addElement(existingSettings[i]);
    			}
    			else
    			{
    				found = true;
    			}
    		}
    	}
    	if (add)
    	{
    		vector.addElement(newAlertSetting);
    	}
    	else if (!found)
    	{
    		throw new CLIException(14);
    	}
    	addedSettings = new AlertSetting[vector.size()];    	
    	vector.copyInto(addedSettings);
    	node.setAlertSettings(addedSettings);
    	m_NodeProvider.flush();
    	return; 
    }
    
    /**
     * Tries each link path in order. It binds through a SYMbolAPIClientV1 to the path's IP
     * address, controller and array id, and reads the array data from the first path whose bind
     * result is 1. Any exception on a path, including a path that is not an SALinkPathImpl, skips
     * to the next one. If no path works, code 4 is raised and m_SAData keeps its earlier value.
     */
    private void loadSAData(LinkPath[] paths) throws CLIException
    {
        SAData saData = null;
        SALinkPathImpl lPath = null;
        SYMbolAPIClientV1 client = null;
        ControllerRef controllerRef = null;
        SAIdentifier dsrSaIdentifier = null;    
        ControllerDescriptor controllerDescriptor = null;
        
        for(int i = 0; i < paths.length; i++)
        {
            if (saData == null)
            {   
                try
                {
                    lPath = (SALinkPathImpl)paths[i];
                    client = new SYMbolAPIClientV1(lPath.getIPAddress(),
                    	2463, true);
                    controllerRef = new ControllerRef();
                    controllerRef.setRefToken(lPath.getControllerRef());
                    dsrSaIdentifier = new SAIdentifier();
                    dsrSaIdentifier.setWorldWideName(lPath.getSAId());
                    controllerDescriptor = new ControllerDescriptor();
                    controllerDescriptor.setControllerRef(controllerRef);
                    controllerDescriptor.setSaId(dsrSaIdentifier);
                    // result value 1 means the bind succeeded
                    if (client.bindToController(controllerDescriptor).getValue() ==
                    	1)
                    {
                        saData = client.getSAData();
                    	break;
                    }
                }
                catch (Exception e)
                {
                    continue;
                }
            }
        }
        if (saData == null)
        {
            throw new CLIException(4);
        }
        this.m_SAData = saData;
    }    	
    
    /**
     * Gives one line per setting, each starting with a line separator and one tab (two when indent
     * is set). It returns an empty string when the node has no settings, which callers test to
     * print None.
     */
    private String getAlertSettings(DomainNode node, boolean indent)
    {
		StringBuffer alertSettings = new StringBuffer();
		AlertSetting settings[] = node.getAlertSettings();
		if (null != settings)
		{
			for (int j = 0; j < settings.length; j++)
			{
				alertSettings.append(NEW_LINE);
	    		if (indent)
	    		{
		    		alertSettings.append(CLIResource.getString("TAB_SPACE"));
	    		}
				alertSettings.append(
					CLIResource.getString("TAB_SPACE") +
					settings[j].getDestinationDisplay());
			}
		}
	    return alertSettings.toString();    	
    }
    
    /**
     * Uses only the first node whose type equals the argument. It returns that node's
     * destinations, or a tabbed None line when the node has none or no node of the type exists.
     */
    private String getGroupAlertSettings(int type)
    {
		DomainNode[] nodes = m_NodeProvider.getNodes();
		StringBuffer newline = new StringBuffer();
		StringBuffer alertSettings = null;
		
		if (nodes != null)
		{
			alertSettings = new StringBuffer();
			for (int j = 0; j < nodes.length; j++)
			{
				if (nodes[j].getNodeType() == type)
				{		   	    		
		    		alertSettings.append(getAlertSettings(nodes[j],false));	    					    	
    		    	if (alertSettings.length() == 0)
    		    	{
    		    		alertSettings.append(NEW_LINE);
    		    		alertSettings.append(CLIResource.getString("TAB_SPACE"));
    		    		alertSettings.append(SalsaResource.getString("NONE"));
    		    	}	    		    		    	
			    	newline.append(alertSettings);
			    	return newline.toString();
				}	   	    	
			}	       			   	    	
		}	    	
		newline.append(NEW_LINE);
		newline.append(CLIResource.getString("TAB_SPACE"));
		newline.append(SalsaResource.getString("NONE"));
		return newline.toString();
    }        
    
    private String getMailServer()
    {
		StringBuffer mailServerEntry = new StringBuffer(
				SalsaResource.getString("MAIL_SERVER_HEADER"));
		// Prints None only when both the server name and sender address are unset; otherwise both
		// appear on one line, separated by a space resource.
		AlertManager alertManager =
			new AlertManager(this.m_DataStore, m_NodeProvider);
		if (alertManager == null ||
			(alertManager.getMailServerName() == null &&
			alertManager.getMailSenderAddr() == null))
		{
		    mailServerEntry.append(NEW_LINE);
		    mailServerEntry.append(CLIResource.getString("TAB_SPACE"));
			mailServerEntry.append(SalsaResource.getString("NONE"));
		}
		else
		{		    
			mailServerEntry.append(
				NEW_LINE +
				alertManager.getMailServerName() +
				CLIResource.getString("EMPTY_SPACE") +
				alertManager.getMailSenderAddr());
		}
		return mailServerEntry.toString();
    }
    
    /**
     * Starts with the node name, adds the world wide name when asked, then lists addresses. For an
     * edge to a type 5 node these are the array's own NIC addresses; for an edge to a server they
     * are the server's addresses. Verbose mode gives numeric addresses, and otherwise host names
     * are used, which InetAddress may resolve by reverse lookup.
     */
    private String displayNodeAddress(Edge e, DomainNode node,
    	boolean verbose, boolean wwn)
    {
    	StringBuffer sb = new StringBuffer(node.getName());
    	SANicAndLocationInfo[] sanAndLoc = null;
		DomainNode toNode = null;
    	InetAddress[] serverAddresses = null;
    	
    	toNode = e.getToNode();
    	if (wwn)
    	{
    		sb.append(
    			CLIResource.getString("TAB_SPACE") +
    			node.getWorldWideName());	    		
    	}
    	if (toNode.getNodeType() == 5)
        {	    		                               			                               			                               			                               			        
			sanAndLoc = (SANicAndLocationInfo[]) node.getNodeInfo();			  		   	    					
			for (int j = 0; j < sanAndLoc.length; j++)
			{
				if (verbose)
				{					
					sb.append(CLIResource.getString("TAB_SPACE") +
							sanAndLoc[j].getNicIp().getHostAddress());	       	    				
				}
				else
				{
					sb.append(CLIResource.getString("TAB_SPACE") +
					    sanAndLoc[j].getHostName());
				}
			}
		}	       	    			
        else if (toNode instanceof ServerNode)
        {
			serverAddresses = (InetAddress[]) toNode.getNodeInfo();
			for (int j = 0; j < serverAddresses.length; j++)
			{
				if (verbose)
				{
					sb.append(CLIResource.getString("TAB_SPACE") +
						serverAddresses[j].getHostAddress());
				}
				else
				{
					sb.append(CLIResource.getString("TAB_SPACE") +
							serverAddresses[j].getHostName());		    						
				}
			}				    		
		}
		return sb.toString();
    }
    
    private String queryNodeStatus(DomainNode node)
    {
    	String status = SalsaResource.getString("STATUS_UNKNOWN");
    	int deviceStatus = 0;
    	
        // Non-array nodes keep status 0, which no case handles, so they report the unknown status,
        // as do any values outside 1 to 4.
        if (node instanceof SADeviceNode)
        {
            deviceStatus = ((SADeviceNode)node).queryCurrentStatus();
        }
        switch (deviceStatus)
        {
	        case 2 :
	            status = CLIResource.getString("ARRAY_NEEDSATTENTION");
	    	    break;
	    	case 1 :
	            status = CLIResource.getString("ARRAY_FIXING");    	    
	    	    break;
	    	case 3 :
	            status = CLIResource.getString("ARRAY_OPTIMAL");    	    
	    	    break;
	    	case 4 :
	            status = CLIResource.getString("ARRAY_UNRESPONSIVE");    	    
	    	    break;	    	    
        }
    	return status;
    }
    
    /**
     * Resolves the node like the alert commands do. Lookup errors are rethrown only when no IPs
     * were given; with IPs they are swallowed and nothing is printed. On success it prints the
     * mapped status.
     */
    public void updateDevice(Vector<InetAddress> ips, String saname, String server, String wwn)
		throws CLIException
    {
        DomainNode node = null;

        try
        {
        	node = getNodeToModify(ips, saname, server, wwn);
        }    	
        catch (CLIException e)
        {
        	if ((ips == null) || (ips.size() <= 0))
        	{
        		throw e;
        	}
        }
        if (node != null)
        {
		    System.out.println(queryNodeStatus(node));
        }
    }    
}
