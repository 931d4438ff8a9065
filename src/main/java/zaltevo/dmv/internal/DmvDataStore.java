package zaltevo.dmv.internal;

import zaltevo.trace.Trace;
import zaltevo.v0910api01.shared.DataStore;
import zaltevo.v0910api01.shared.DataStoreException;

import java.io.File;
import java.util.Vector;

/**
 * The store of the device graph, the alert settings and the mail settings, in the folder named
 * by zaltevo.datadir. A flush writes the live graph. With change detection on, what another
 * process (the command line) writes to the same file reaches the NodeManager, with this store
 * as the sender.
 */
public class DmvDataStore
{
    /**
     * Both files lie in the zaltevo.datadir folder when it is set, else relative to the working
     * directory.
     */
    private static final String FILE_NAME = "dmv_01.bin";

    private static final String BACKUP_FILE_NAME = "dmvbackup_01.bin";

    /**
     * The watcher wakes once a second, so another process's changes arrive up to about a second
     * late.
     */
    private static final long CHANGE_POLL_MS = 1000;

    private final DataStore m_DataStore;

    private final boolean m_Flushable;

    private NodeManager m_NodeManager;

    /** The live graph that the NodeProvider keeps under its key. */
    private NodeProvider.SavedData m_Graph;

    /**
     * Removals made here but not yet flushed. Without them, a file read before the flush would
     * bring the items back.
     */
    private final Vector m_RemovedNodes = new Vector();

    private final Vector m_RemovedEdges = new Vector();

    private int m_MailServerPersistentState;

    private int m_MailSenderPersistentState;

    /**
     * @param flushable false for a store whose changes stay in memory
     */
    public DmvDataStore(boolean flushable) throws DataStoreException
    {
        m_Flushable = flushable;
        m_DataStore = new DataStore(!flushable, FILE_NAME, BACKUP_FILE_NAME, null, true);
    }

    public static String getFileName()
    {
        return path(FILE_NAME);
    }

    public static String getBackupFileName()
    {
        return path(BACKUP_FILE_NAME);
    }

    private static String path(String name)
    {
        String dir = System.getProperty(DataStore.DATA_DIR_PROPERTY);
        // Without the property, the name is relative to the working directory.
        return dir == null ? name : new File(dir, name).getPath();
    }

    public void setNodeManager(NodeManager nodeManager)
    {
        m_NodeManager = nodeManager;
    }

    public boolean isFlushable()
    {
        return m_Flushable;
    }

    public DataStore getDataStore()
    {
        return m_DataStore;
    }

    public synchronized Object get(String key) throws DataStoreException
    {
        // Once known, the graph is served from memory, so a read never replaces the live object
        // with the store's copy.
        if (NodeProvider.INTERNAL_PERSISTENT_STATE.equals(key) && m_Graph != null)
            return m_Graph;
        Object value = m_DataStore.get(key);
        // The first read of the graph key makes that object the live graph.
        if (NodeProvider.INTERNAL_PERSISTENT_STATE.equals(key))
            m_Graph = (NodeProvider.SavedData) value;
        return value;
    }

    public synchronized void put(String key, Object value, boolean now) throws DataStoreException
    {
        // Putting the graph replaces the live graph, so later flushes write this object.
        if (NodeProvider.INTERNAL_PERSISTENT_STATE.equals(key))
            m_Graph = (NodeProvider.SavedData) value;
        m_DataStore.put(key, value, now);
    }

    public synchronized void remove(String key, boolean now) throws DataStoreException
    {
        m_DataStore.remove(key, now);
    }

    /** Writes everything, with the graph as it is now; the queued removals are then done. */
    public synchronized void flush() throws DataStoreException
    {
        // The live graph is put again just before writing, so changes made to it since the last
        // put are saved too.
        if (m_Graph != null)
            m_DataStore.put(NodeProvider.INTERNAL_PERSISTENT_STATE, m_Graph, false);
        m_DataStore.flush(null);
        // Cleared only after the write returns. If the flush throws, the removals stay queued.
        m_RemovedNodes.clear();
        m_RemovedEdges.clear();
    }

    /** A removed edge, kept out of changes read from the file until the next flush or until the file no longer holds it. */
    public synchronized void addRemovedEdge(Edge edge)
    {
        m_RemovedEdges.add(edge);
    }

    /** A removed node, kept out of changes read from the file until the next flush or until the file no longer holds it. */
    public synchronized void addRemovedNode(DomainNode node)
    {
        m_RemovedNodes.add(node);
    }

    /** Marks the mail server setting; 2 means the user changed it. */
    public void setMailServerPersistentState(int state)
    {
        m_MailServerPersistentState = state;
    }

    /** Marks the mail sender setting; 2 means the user changed it. */
    public void setMailSenderPersistentState(int state)
    {
        m_MailSenderPersistentState = state;
    }

    /** Watches the file for what another process writes to it. */
    public void startChangeDetection()
    {
        Thread watcher = new Thread("Data store change detection")
        {
            public void run()
            {
                while (!isInterrupted())
                {
                    try
                    {
                        // Sleeps first, so the first check runs a second after start.
                        Thread.sleep(CHANGE_POLL_MS);
                        checkForChanges();
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt ends the watcher. A runtime error is traced and polling
                        // goes on.
                        return;
                    }
                    catch (RuntimeException e)
                    {
                        Trace.printStackTrace(79, e);
                    }
                }
            }
        };
        // A daemon thread, so the watcher does not keep the process from exiting.
        watcher.setDaemon(true);
        watcher.start();
    }

    /**
     * When the file was changed by another process, tells the NodeManager which nodes and
     * edges were added, changed or removed there.
     */
    void checkForChanges()
    {
        NodeProvider.SavedData theirs;
        Vector ourNodes;
        Vector ourEdges;
        synchronized (this)
        {
            // There is nothing to compare until a manager and a live graph exist; otherwise the
            // file is read only when it changed.
            if (m_NodeManager == null || m_Graph == null || !m_DataStore.reloadIfChanged())
                return;
            theirs = (NodeProvider.SavedData) m_DataStore.get(NodeProvider.INTERNAL_PERSISTENT_STATE);
            if (theirs == null)
                return;
            // Copies are taken under the lock, so the manager is called without holding it and may
            // change the live graph meanwhile.
            ourNodes = new Vector(m_Graph.nodes);
            ourEdges = new Vector(m_Graph.edges);
        }
        for (int i = 0; i < theirs.nodes.size(); i++)
        {
            DomainNode node = (DomainNode) theirs.nodes.get(i);
            // A node known here is updated even when unchanged. A new node is added unless this
            // process removed it.
            if (ourNodes.contains(node))
                m_NodeManager.updateNode(node, this);
            else if (!m_RemovedNodes.contains(node))
                m_NodeManager.addNode(node, this);
        }
        for (int i = 0; i < theirs.edges.size(); i++)
        {
            Edge edge = (Edge) theirs.edges.get(i);
            // Added only when the child node was known before this check. An edge whose child was
            // added in the loop above is skipped.
            if (!ourEdges.contains(edge) && !m_RemovedEdges.contains(edge) && ourNodes.contains(edge.getFromNode()))
                m_NodeManager.addEdge(edge, this);
        }
        for (int i = 0; i < ourEdges.size(); i++)
        {
            Edge edge = (Edge) ourEdges.get(i);
            // Edges gone from the file are removed here; nodes gone from it are not.
            if (!theirs.edges.contains(edge))
                m_NodeManager.removeEdge(edge, this);
        }
        // What the file itself no longer holds is not kept out when it comes back there.
        synchronized (this)
        {
            m_RemovedNodes.retainAll(theirs.nodes);
            m_RemovedEdges.retainAll(theirs.edges);
        }
    }
}
