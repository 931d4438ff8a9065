package zaltevo.shared;

/** A store of user preferences by key. */
public interface GenericPreferenceStore
{
    Object put(Object key, Object value);

    /**
     * The help broker checks the type of what this returns, so null is tolerated.
     */
    Object get(Object key);
}
