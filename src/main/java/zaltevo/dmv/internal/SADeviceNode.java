package zaltevo.dmv.internal;

import zaltevo.dmv.SalsaResource;
import zaltevo.shared.AlertInfo;
import zaltevo.shared.DeviceCoupler;
import zaltevo.shared.DeviceCouplerCreationException;
import zaltevo.shared.LinkPath;
import zaltevo.shared.SALinkPath;
import zaltevo.trace.Trace;
import zaltevo.v0910api01.symbol.ControllerDescriptor;
import zaltevo.v0910api01.symbol.ControllerRef;
import zaltevo.v0910api01.symbol.ReturnCode;
import zaltevo.v0910api01.symbol.SAData;
import zaltevo.v0910api01.symbol.SAIdentifier;
import zaltevo.v0910api01.symbol.SYMbolAPIClientV1;

import java.net.InetAddress;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A storage array. Once started (not from the command line), it polls the array through its
 * management paths every zaltevo.statuspoll.ms milliseconds (5000 by default): its status, the
 * status of each path and its newest critical event, which it reports as a NodeAlertEvent.
 */
public class SADeviceNode extends DomainNode
{
    private static final long serialVersionUID = 1L;

    /** The management application that -Force selects for every array. */
    static final String FORCED_MANAGEMENT_CLASS_NAME = "zaltevo.v0910api01.Manager";

    /**
     * The array's identity: equals and hashCode compare only these bytes, so two nodes for one
     * array are equal even when their labels differ.
     */
    private final byte[] m_WorldWideName;

    private String m_FWVersion;

    private String m_AppVersion;

    private String m_ManagementClassName;

    private boolean m_FirmwareStaged;

    private ControllerInfo[] m_Controllers;

    /**
     * Set while polling runs. start returns early when it is set, so a node has at most one
     * polling thread. Being transient, it is null again after deserialization.
     */
    private transient Thread m_Monitor;

    /**
     * Has a count of one, so only the first countDown has any effect; later calls do nothing.
     */
    private transient CountDownLatch m_FirstPoll;

    private transient String m_LastEvent;

    /** False until the first poll, which only takes note of the array's newest event. */
    private transient boolean m_Polled;

    /**
     * Volatile, so a change made on one thread is seen by readers on any other without a lock.
     */
    private transient volatile boolean m_AppRunning;

    public SADeviceNode(NodeProvider nodeProvider, SAData data, ControllerInfo[] controllers, SANicAndLocationInfo[] nics)
    {
        super(data.getUserLabel(), data.getStatus(), nics);
        m_NodeProvider = nodeProvider;
        m_WorldWideName = data.getSaId().getWorldWideName();
        m_FWVersion = data.getFirmwareVersion();
        m_AppVersion = data.getAppVersion();
        m_ManagementClassName = data.getManagementClassName();
        m_FirmwareStaged = data.isFirmwareStaged();
        m_Controllers = controllers;
    }

    public int getNodeType()
    {
        // Node types: 1 is ServerNode, 2 is this, 3 is UnidentifiedDeviceNode.
        return 2;
    }

    public String getWorldWideName()
    {
        return BytesToHexString.getHexString(m_WorldWideName);
    }

    public String getFWVersion()
    {
        return m_FWVersion;
    }

    public String getAppVersion()
    {
        return m_AppVersion;
    }

    public String getManagementClassName()
    {
        return m_ManagementClassName;
    }

    public boolean isFirmwareStagedForDevice()
    {
        return m_FirmwareStaged;
    }

    public boolean isManageable()
    {
        return true;
    }

    public boolean isManagementAppRunning()
    {
        return m_AppRunning;
    }

    /** True when the array's management package sorts at or below the supported cutoff. */
    public boolean isUnsupportedArray()
    {
        // A null class name becomes an empty package. Every cutoff sorts at or above it, so such
        // an array counts as unsupported.
        String name = m_ManagementClassName == null ? "" : m_ManagementClassName;
        // Drops the class name. For example, "zaltevo.v0910api01.Manager" gives
        // "zaltevo.v0910api01"; a name without a dot is kept whole.
        String pkg = name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.'));
        // This is a plain character-by-character string order, not a version order, so "v10" sorts
        // below "v9".
        return SalsaResource.getString("UNSUPPORTED_ARRAY_CUTOFF_MANAGEMENT_CLASS_NAME").compareTo(pkg) >= 0;
    }

    /** The addresses of the host agents that manage the array, or null when none does. */
    public InetAddress[] getServerIPs()
    {
        Vector ips = new Vector();
        DomainNode[] parents = getToNodes();
        for (int i = 0; i < parents.length; i++)
            if (parents[i] instanceof ServerNode)
                ips.addAll(java.util.Arrays.asList((InetAddress[]) parents[i].getNodeInfo()));
        // Returns null rather than an empty array, which getServerHostIp relies on.
        return ips.isEmpty() ? null : (InetAddress[]) ips.toArray(new InetAddress[ips.size()]);
    }

    /** The first host agent's address, or null for an array managed over the network. */
    public InetAddress getServerHostIp()
    {
        InetAddress[] ips = getServerIPs();
        return ips == null ? null : ips[0];
    }

    /** The controllers that do not answer, or null when all do. */
    public SAPathInfo[] getIncompletePath()
    {
        Vector paths = new Vector();
        // Controllers and nics are matched by index, as arrayNode builds them in the same order. A
        // controller without a nic entry gets a null address.
        SANicAndLocationInfo[] nics = (SANicAndLocationInfo[]) getNodeInfo();
        for (int i = 0; i < m_Controllers.length; i++)
            if (!m_Controllers[i].isReachable())
                paths.add(new SAPathInfo(getName(), m_Controllers[i].getTrayId(), m_Controllers[i].getSlot(),
                    i < nics.length ? nics[i].getNicIp() : null));
        return paths.isEmpty() ? null : (SAPathInfo[]) paths.toArray(new SAPathInfo[paths.size()]);
    }

    public boolean hasIncompletePath()
    {
        return getIncompletePath() != null;
    }

    public void updateStates(DomainNode node)
    {
        // The world-wide name is not copied: it is the node's identity.
        super.updateStates(node);
        if (node instanceof SADeviceNode)
        {
            SADeviceNode found = (SADeviceNode) node;
            m_FWVersion = found.m_FWVersion;
            m_AppVersion = found.m_AppVersion;
            m_ManagementClassName = found.m_ManagementClassName;
            m_FirmwareStaged = found.m_FirmwareStaged;
            m_Controllers = found.m_Controllers;
        }
    }

    /** Starts polling the array, except in the command line (context 3). */
    public synchronized void start(boolean restoring)
    {
        // Context 3 is the command line, which never polls.
        if (m_Monitor != null || (m_NodeProvider != null && m_NodeProvider.getContext() == 3))
            return;
        m_FirstPoll = new CountDownLatch(1);
        m_Monitor = new Thread("Status monitor " + getName())
        {
            public void run()
            {
                // Read each time a thread starts. Long.getLong falls back to 5000 when the
                // property is unset or not a number.
                long interval = Long.getLong("zaltevo.statuspoll.ms", 5000);
                try
                {
                    while (!isInterrupted())
                    {
                        queryCurrentStatus();
                        m_FirstPoll.countDown();
                        Thread.sleep(interval);
                    }
                }
                catch (InterruptedException e)
                {
                    // stopped
                }
                finally
                {
                    // Also releases startThreadJoin when the thread is interrupted or the first
                    // poll throws before it ends.
                    m_FirstPoll.countDown();
                }
            }
        };
        // A daemon thread, so polling alone does not keep the JVM running.
        m_Monitor.setDaemon(true);
        m_Monitor.start();
    }

    /** Waits until the first poll after start has ended. */
    public void startThreadJoin()
    {
        // Read once, so the null check and the wait use the same latch even if start replaces it
        // meanwhile.
        CountDownLatch firstPoll = m_FirstPoll;
        try
        {
            if (firstPoll != null)
                firstPoll.await(30, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
    }

    public synchronized void stop()
    {
        if (m_Monitor != null)
            m_Monitor.interrupt();
        // Cleared so that a later start makes a new thread and a new latch.
        m_Monitor = null;
    }

    /**
     * Asks the array through each of its paths now. Sets the status of each edge (3 when no path
     * of it answers) and of the node (4 when nothing answers, 5 for an unsupported array), and
     * reports a new critical event.
     * @return the node's status
     */
    public int queryCurrentStatus()
    {
        SAData data = null;
        // Indexed like m_Controllers. An entry stays false unless some answering path carries that
        // controller's reference.
        boolean[] reachable = new boolean[m_Controllers.length];
        Edge[] edges = getConnectivity().getOutEdges();
        boolean[] edgeAnswers = new boolean[edges.length];
        for (int e = 0; e < edges.length; e++)
        {
            LinkPath[] paths = edges[e].getLinkPath();
            for (int p = 0; p < paths.length; p++)
            {
                if (!(paths[p] instanceof SALinkPathImpl))
                    continue;
                SAData answer = ask((SALinkPathImpl) paths[p]);
                if (answer == null)
                    continue;
                edgeAnswers[e] = true;
                // When several paths answer, the data from the last one is used.
                data = answer;
                for (int c = 0; c < m_Controllers.length; c++)
                    if (m_Controllers[c].equals(controllerRef(((SALinkPathImpl) paths[p]).getControllerRef())))
                        reachable[c] = true;
            }
        }
        // Replaces the array as a whole. Each entry keeps its tray, slot and reference and takes
        // this poll's reachability.
        ControllerInfo[] controllers = new ControllerInfo[m_Controllers.length];
        for (int c = 0; c < controllers.length; c++)
            controllers[c] = new ControllerInfo(m_Controllers[c].getTrayId(), m_Controllers[c].getSlot(),
                m_Controllers[c].getControllerRef(), reachable[c]);
        m_Controllers = controllers;
        for (int e = 0; e < edges.length; e++)
            edges[e].setEdgeStatus(edgeAnswers[e] ? Edge.STATUS_OK : Edge.STATUS_UNRESPONSIVE);
        // Nothing answered: firmware, label and last event stay as they were.
        if (data == null)
        {
            changeStatus(4);
            return 4;
        }
        m_FWVersion = data.getFirmwareVersion();
        m_AppVersion = data.getAppVersion();
        m_FirmwareStaged = data.isFirmwareStaged();
        // An unsupported array reports 5 whatever status the array itself gives.
        int status = isUnsupportedArray() ? 5 : data.getStatus();
        // The rename is announced here only when the status is unchanged. The name is set first,
        // so listeners see the new one.
        if (!data.getUserLabel().equals(m_Name) && status == getStatus() && m_NodeProvider != null)
        {
            m_Name = data.getUserLabel();
            m_NodeProvider.fireNodeStateChangeEvent(new NodeStateChangeEvent(this));
        }
        m_Name = data.getUserLabel();
        changeStatus(status);
        reportNewEvent(data.getCriticalEvent());
        return getStatus();
    }

    private static ControllerRef controllerRef(byte[] token)
    {
        ControllerRef ref = new ControllerRef();
        ref.setRefToken(token);
        return ref;
    }

    /** Binds through one path; the array's data, or null when the path does not answer. */
    private static SAData ask(SALinkPathImpl path)
    {
        try
        {
            SYMbolAPIClientV1 client = bind(path);
            // Any exception, not only an I/O one, counts as a path that does not answer.
            return client == null ? null : client.getSAData();
        }
        catch (Exception e)
        {
            Trace.println(19, "SADeviceNode: no answer through " + path + ": " + e);
            return null;
        }
    }

    /** A client bound to the array through one path, or null when the path does not reach it. */
    private static SYMbolAPIClientV1 bind(SALinkPathImpl path) throws java.io.IOException
    {
        SYMbolAPIClientV1 client = new SYMbolAPIClientV1(path.getIPAddress(), SYMbolDeviceFactory.PORT, true);
        ControllerDescriptor descriptor = new ControllerDescriptor();
        descriptor.setControllerRef(controllerRef(path.getControllerRef()));
        SAIdentifier id = new SAIdentifier();
        id.setWorldWideName(path.getSAId());
        descriptor.setSaId(id);
        // A client whose bind does not return OK is not returned.
        return client.bindToController(descriptor).getValue() == ReturnCode.OK ? client : null;
    }

    /** A client bound to the array through the first of its paths that answers, or null. */
    public SYMbolAPIClientV1 bindClient()
    {
        SALinkPath[] paths = getSALinkPaths();
        for (int i = 0; i < paths.length; i++)
        {
            try
            {
                // Expects every SALinkPath on the edges to be an SALinkPathImpl. Paths are tried
                // in edge order.
                SYMbolAPIClientV1 client = bind((SALinkPathImpl) paths[i]);
                if (client != null)
                    return client;
            }
            catch (java.io.IOException e)
            {
                Trace.println(19, "SADeviceNode: no answer through " + paths[i] + ": " + e);
            }
        }
        return null;
    }

    /** An event "id code text" that differs from the last one seen is sent to the alert listeners. */
    private void reportNewEvent(String event)
    {
        String last = m_LastEvent;
        boolean polled = m_Polled;
        m_LastEvent = event;
        m_Polled = true;
        // A null event is still stored as the last one. So the sequence A, null, A reports the
        // second A.
        if (!polled || event == null || event.equals(last) || m_NodeProvider == null)
            return;
        // The event needs at least two words. For example, "17 0x2801 Drive failed" gives code
        // 0x2801, which decodes to 10241, and the text "Drive failed".
        String[] parts = event.split(" ", 3);
        // Integer.decode also accepts decimal and octal with a leading 0.
        int code = Integer.decode(parts[1]);
        String profile = getName() + " (" + getWorldWideName() + "), firmware " + m_FWVersion;
        m_NodeProvider.fireNodeAlertEvent(new NodeAlertEvent(this,
            new AlertInfo(code, System.currentTimeMillis() / 1000, parts.length > 2 ? parts[2] : "", profile)));
    }

    /** The management paths of every edge of the array. */
    SALinkPath[] getSALinkPaths()
    {
        Vector paths = new Vector();
        Edge[] edges = getConnectivity().getOutEdges();
        for (int e = 0; e < edges.length; e++)
        {
            LinkPath[] linkPaths = edges[e].getLinkPath();
            for (int p = 0; p < linkPaths.length; p++)
                if (linkPaths[p] instanceof SALinkPath)
                    paths.add(linkPaths[p]);
        }
        return (SALinkPath[]) paths.toArray(new SALinkPath[paths.size()]);
    }

    /**
     * Opens the array's management application at x, y: the class the array names, the
     * unsupported-array coupler below the cutoff, or the forced one with -Force.
     * @throws NodeProviderException 10 when the class is not found, 5 when it cannot be made
     */
    public void invokeManagementApp(int x, int y) throws NodeProviderException
    {
        String className = m_ManagementClassName;
        // Precedence: -Force wins over the unsupported coupler, which wins over the array's own
        // class.
        if (isUnsupportedArray())
            className = SalsaResource.getString("UNSUPPORTED_ARRAY_COUPLER_CLASS_NAME");
        if (System.getProperty(SalsaResource.getString("FORCE_PROPERTY")) != null)
            className = FORCED_MANAGEMENT_CLASS_NAME;
        DeviceCoupler coupler;
        try
        {
            // Needs a no-argument constructor. An inaccessible constructor, or a class that is not
            // a DeviceCoupler, gives code 5.
            coupler = (DeviceCoupler) Class.forName(className).getDeclaredConstructor().newInstance();
        }
        catch (ClassNotFoundException e)
        {
            throw new NodeProviderException(10, "No management class " + className);
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            throw new NodeProviderException(5, "Cannot make " + className + ": " + e);
        }
        if (coupler instanceof zaltevo.dmv.unsupported.UnsupportedSADeviceCoupler)
            ((zaltevo.dmv.unsupported.UnsupportedSADeviceCoupler) coupler).setManagementClassName(m_ManagementClassName);
        try
        {
            // Runs before services are connected. If it fails, m_AppRunning stays false.
            coupler.initialization(getSALinkPaths());
        }
        catch (DeviceCouplerCreationException e)
        {
            throw new NodeProviderException(5, e.getMessage());
        }
        m_NodeProvider.getServiceBroker().connectCouplerServices(coupler, this);
        // Set before the window is shown; managementAppClosed clears it.
        m_AppRunning = true;
        coupler.showManagementWindow(x, y);
    }

    void managementAppClosed()
    {
        m_AppRunning = false;
    }

    public boolean equals(Object other)
    {
        // Compares array contents, not references; this matches hashCode.
        return other instanceof SADeviceNode && java.util.Arrays.equals(((SADeviceNode) other).m_WorldWideName, m_WorldWideName);
    }

    public int hashCode()
    {
        return java.util.Arrays.hashCode(m_WorldWideName);
    }
}
