package zaltevo.shared;

import zaltevo.trace.Trace;
import zaltevo.v0910api01.shared.DataStore;
import zaltevo.v0910api01.shared.DataStoreException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A wrapper class for managing application user preferences
 */
public class PreferenceStore extends Hashtable implements GenericPreferenceStore
{
    /** Storage key for application preferences */
    public static final String APPLICATION_PREFERENCES_KEY       = "Application_Preferences";

    /** Storage Key for saving the last used Trace directory */
    public static final String TRACEDIALOG_DIR_KEY = "zaltevo.trace.TraceDialogSave_DIR";

    /** Storage key for saving the last used script name when saving the script in the Script Window*/
    public static final String SCRIPTFRAMESAVE_DIR_KEY = "zaltevo.dmv.scriptframe.ScriptEngineJFrameSave_DIR";

    /** Storage key for loading the last used script name in the Script Window*/
    public static final String SCRIPTFRAMELOAD_DIR_KEY = "zaltevo.dmv.scriptframe.ScriptEngineJFrameLoad_DIR";


    /** Storage key for the location of the ModalSupportHelpBroker */
    public static final String MODAL_SUPPORT_HELP_BROKER_LOCATION_KEY = "zaltevo.dmv.ModalSupportHelpBroker_LOCATION";

    /** Storage key for the SIZE of the ModalSupportHelpBroker */
    public static final String MODAL_SUPPORT_HELP_BROKER_SIZE_KEY     = "zaltevo.dmv.ModalSupportHelpBroker_SIZE";

    /** Storage key for saving the last used main window bounds. */
    public static final String EMW_WINDOW_BOUNDS_KEY = "zaltevo.dmv.MainScreen_Bounds";

    /** Name of the data file */
    private static final String DATA_FILE_NAME = "pref_01.bin";

    /** Name of the backup file */
    private static final String BACKUP_FILE_NAME = "prefbackup_01.bin";

    /** The data store */
    private static DataStore m_DataStore;

    /** The singleton instance of this class */
    private static PreferenceStore m_PreferenceStore;


    /**
     * Class constructor.  Try to create a new DataStore instance used to save
     * the user preferences.  If there is an old style preference store (Hashtable)
     * we must read it out and copy them into this new DataStore.
     */
    private PreferenceStore(DataStore oldPrefs) throws DataStoreException
    {
        // Passed as null, so the DataStore picks its own directory.
        String dirPath = null;

        m_DataStore = new DataStore(false, DATA_FILE_NAME, BACKUP_FILE_NAME, dirPath, true);
        // Old preferences are copied only into an empty store; once the new store holds any entry,
        // old ones are never read again.
        if(m_DataStore.getObjectCount() <= 0)
        {
            //Either this is the first time through or this may be an old
            //hashtable of preferences that needs to be converted over to this DataStore
            //instance.  If this is really is an old Hashtable, this method will convert
            //over all the preferences to this Datastore instance.
            if(oldPrefs != null)
                readOldStylePreferences(oldPrefs);
        }
    }


    /**
     * Singleton mechanism for getting the preference store instance.
     * @return PreferenceStore instance
     */
    static public synchronized PreferenceStore getInstance(DataStore oldPrefs)
    {
        if(m_PreferenceStore == null)
        {
            try
            {
                // Only a constructor that returns sets the singleton; on failure it stays null, so
                // the next call tries again and callers must handle a null result.
                m_PreferenceStore = new PreferenceStore(oldPrefs);
            }
            catch(DataStoreException dse)
            {
                // The store is cleared so that put and get fall back to their no-store paths.
                m_DataStore = null;
                m_PreferenceStore = null;
                Trace.println(79, "User preference store could not be created.");
                Trace.printStackTrace(79, dse);
            }
        }
        return m_PreferenceStore;
    }


    /**
     * Singleton mechanism for getting the preference store instance.
     * Create the instance without the old preferences and only use the DataStore instance.
     * This eliminates the reading of the old style preferences coming from a hashtable
     * and reading them into this DataStore instance.  This should only be called
     * in deeply embedded classes and utilities where we need to save a quick bit
     * of data.  In general try to use the method with the passed in oldPrefs DataStore.
     *
     * @return PreferenceStore
     */
    static public synchronized PreferenceStore getInstance()
    {
        // Without old preferences, an empty new store stays empty; the first caller decides
        // whether migration ever runs.
        return getInstance(null);
    }


    /**
     * Override put so we can add the new data item to the persisted storage.
     * @return Object the value returned by the data store
     */
    public Object put(Object key, Object value)
    {
        Object retValue = null;
        try
        {
            if(m_DataStore != null)
            {
                // Writes through to the DataStore; the Hashtable this class extends never holds
                // the entry.
                retValue = m_DataStore.put(key, value, true);
            }
        }
        catch (DataStoreException dse)
        {
            Trace.println(79, "User preference "+key+" could not be written.");
            Trace.printStackTrace(79, dse);
        }

        // Returns null when no store exists or the write fails, the same as when the key had no
        // earlier value.
        return retValue;
    }


    /**
     * Override get by retrieving the value out of the persisted data store.
     * @return Object the value retrieved
     */
    public Object get(Object key)
    {
        Object retValue = null;

        if(m_DataStore != null)
        {
            // Reads from the DataStore only; entries in the inherited Hashtable are never
            // consulted.
            retValue = m_DataStore.get(key);
        }
        else
        {
            Trace.println(22, "User preference "+key+" could not retrieved.");
        }
        return retValue;
    }


    /**
     * This method will read old style preferences from the Hashtable stored
     * in the given DataStore and put them into the new DataStore.
     *
     * The old preferences hasthable method is done for backward compatibility
     * for end users.  This way, any old preferences set by the user will not be
     * lost or deleted by the user.
     *
     * @param oldPrefs the DataStore which holds
     *                 the old style preferences.
     *
     */
    public static void readOldStylePreferences(DataStore oldPrefs)
    {
        Hashtable oldPrefHashtable = null;

        try
        {
            // Migration needs the new store in place; with no store, nothing is read and the old
            // entries are kept.
            if (oldPrefs != null && m_DataStore != null)
            {
                //Attempt to read the old
                //Hashtable style preferences
                oldPrefHashtable  = (Hashtable) oldPrefs.get(APPLICATION_PREFERENCES_KEY);
            }
            if(oldPrefHashtable != null)
            {
                Enumeration enumerate = oldPrefHashtable.keys();
                while(enumerate.hasMoreElements())
                {
                    Object key = enumerate.nextElement();
                    // Each entry is removed from the old table as it is copied, so a key seen once
                    // is not copied again.
                    Object value = oldPrefHashtable.remove(key);
                    // Puts are not written one by one; the single flush below writes them all at
                    // once.
                    m_DataStore.put(key, value, false);
                }
                // Write the new values into the new DataStore instance.
                m_DataStore.flush(null);
            }
        }
        catch (DataStoreException dse)
        {
            Trace.println(79, "Could not restore old style preferences.");
            Trace.printStackTrace(79, dse);
        }
    }
}
