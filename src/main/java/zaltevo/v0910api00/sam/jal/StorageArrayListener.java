package zaltevo.v0910api00.sam.jal;

/** Told of changes to the array. */
public interface StorageArrayListener
{
    /**
     * Called after the change, on the changing thread, while the facade's lock is held.
     */
    void notify(StorageArrayEvent event);
}
