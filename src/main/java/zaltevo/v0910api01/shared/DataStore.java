package zaltevo.v0910api01.shared;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;

/**
 * A map kept in a file of Java-serialised objects, with a backup file that holds the previous
 * good copy. The folder is the one given, or else the one named by the system property
 * zaltevo.datadir.
 */
public class DataStore
{
    /** System property naming the default data folder. */
    public static final String DATA_DIR_PROPERTY = "zaltevo.datadir";

    private final File m_DataFile;

    private final File m_BackupFile;

    private final boolean m_ReadOnly;

    private boolean m_Dirty = false;

    /**
     * A raw Hashtable. Every key and value must be Serializable, or flush fails with code 4.
     */
    private Hashtable m_Map = new Hashtable();

    /**
     * The data file's lastModified time as of its last read or write. reloadIfChanged compares
     * against it.
     */
    private long m_LoadedModified;

    private int m_RecoveryCode = 0;

    /**
     * @param readOnly true to keep changes in memory only: a flush then writes nothing
     * @param dataFile name of the data file
     * @param backupFile name of the backup file
     * @param dirPath the folder, or null for the zaltevo.datadir folder
     * @param create true to start an empty store when neither file exists
     */
    public DataStore(boolean readOnly, String dataFile, String backupFile, String dirPath, boolean create)
        throws DataStoreException
    {
        File dir = getDirectory(dirPath);
        m_ReadOnly = readOnly;
        m_DataFile = new File(dir, dataFile);
        m_BackupFile = new File(dir, backupFile);
        // When only the backup exists, reading the data file fails with code 6 and the backup is
        // loaded instead.
        if (!m_DataFile.exists() && !m_BackupFile.exists())
        {
            if (!create)
                throw new DataStoreException(1, "No data file " + m_DataFile);
            return;
        }
        try
        {
            m_Map = read(m_DataFile);
        }
        catch (DataStoreException dse)
        {
            // A file that cannot be read (code 1) is rethrown without trying the backup.
            if (dse.getErrorCode() == 1)
                throw dse;
            try
            {
                m_Map = read(m_BackupFile);
                m_RecoveryCode = 2;
            }
            catch (DataStoreException backupError)
            {
                // Both are damaged: keep them aside, so the next open starts a default store.
                m_DataFile.renameTo(new File(dir, dataFile + ".damaged"));
                m_BackupFile.renameTo(new File(dir, backupFile + ".damaged"));
                // The cause kept is the data file's error, not the backup's.
                throw new DataStoreException(6, "Data file and backup are damaged: " + m_DataFile, dse);
            }
        }
    }

    /** Returns the folder for a store: dirPath, or the zaltevo.datadir folder. */
    public static File getDirectory(String dirPath) throws DataStoreException
    {
        // An explicit path wins over the property. The folder must already exist, since it is not
        // created here.
        String path = dirPath != null ? dirPath : System.getProperty(DATA_DIR_PROPERTY);
        if (path == null || !new File(path).isDirectory())
            throw new DataStoreException(15, "No data folder: " + path);
        return new File(path);
    }

    private Hashtable read(File file) throws DataStoreException
    {
        if (!file.exists())
            throw new DataStoreException(6, "Missing " + file);
        if (!file.canRead())
            throw new DataStoreException(1, "Cannot read " + file);
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file))))
        {
            // The time is taken before reading. If the file is written during the read, the next
            // reloadIfChanged reads it again.
            long modified = file.lastModified();
            Hashtable map = (Hashtable) in.readObject();
            // Set only after a successful read, so a failed read keeps the previous time.
            m_LoadedModified = modified;
            return map;
        }
        catch (IOException | ClassNotFoundException | ClassCastException e)
        {
            throw new DataStoreException(6, "Damaged " + file, e);
        }
    }

    /** 2 when the store was loaded from its backup because the data file was damaged, else 0. */
    public int getRecoveryCode()
    {
        return m_RecoveryCode;
    }

    /**
     * Reads the data file again when another process changed it since it was loaded or written,
     * unless this store holds changes that are not written yet.
     * @return true when the contents were read again
     */
    public synchronized boolean reloadIfChanged()
    {
        // Unwritten changes take priority, because reloading now would drop them.
        if (m_Dirty || !m_DataFile.exists() || m_DataFile.lastModified() == m_LoadedModified)
            return false;
        try
        {
            m_Map = read(m_DataFile);
            return true;
        }
        catch (DataStoreException dse)
        {
            // If the file turns out damaged on reload, the contents in memory are kept.
            return false;
        }
    }

    public synchronized int getObjectCount()
    {
        return m_Map.size();
    }

    public synchronized Object get(Object key)
    {
        return m_Map.get(key);
    }

    /**
     * Puts a value; with now the file is written at once, otherwise at the next flush.
     * @return the earlier value
     */
    public synchronized Object put(Object key, Object value, boolean now) throws DataStoreException
    {
        Object old = m_Map.put(key, value);
        m_Dirty = true;
        if (now)
            flush(null);
        return old;
    }

    public synchronized Object remove(Object key, boolean now) throws DataStoreException
    {
        Object old = m_Map.remove(key);
        m_Dirty = true;
        if (now)
            flush(null);
        return old;
    }

    /**
     * Writes the whole map. The earlier data file becomes the backup, and the new one replaces it
     * only once completely written.
     * @param key unused: the file always holds all entries
     */
    public synchronized void flush(Object key) throws DataStoreException
    {
        // A read-only store stays dirty after a flush, so reloadIfChanged never replaces its
        // changes in memory.
        if (m_ReadOnly)
            return;
        // Serialised to a side file first, so a failed write of the map leaves the data file as it
        // was.
        File temp = new File(m_DataFile.getPath() + ".new");
        try
        {
            try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(temp))))
            {
                out.writeObject(m_Map);
            }
            // A copy, not a move, so the data file stays in place until the new one replaces it.
            if (m_DataFile.exists())
                Files.copy(m_DataFile.toPath(), m_BackupFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(temp.toPath(), m_DataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Taken from the file just written, so the store does not reload its own write.
            m_LoadedModified = m_DataFile.lastModified();
            m_Dirty = false;
        }
        catch (IOException e)
        {
            temp.delete();
            throw new DataStoreException(4, "Cannot write " + m_DataFile, e);
        }
    }
}
