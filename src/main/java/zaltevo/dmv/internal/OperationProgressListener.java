package zaltevo.dmv.internal;

/** Told how far a long operation has come. */
public interface OperationProgressListener
{
    /**
     * Receives each progress event of the operation being watched.
     */
    void operationProgressed(OperationProgressEvent event);
}
