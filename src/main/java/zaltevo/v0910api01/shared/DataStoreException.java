package zaltevo.v0910api01.shared;

/**
 * Error of a DataStore. Codes: 1 the file cannot be read; 2 the backup file was loaded in place
 * of the damaged data file; 3 the stored graph is not usable; 4 the file cannot be written;
 * 6 the data file and its backup are both damaged; 15 the data folder (zaltevo.datadir) is
 * missing or not a folder.
 */
public class DataStoreException extends Exception
{
    private final int m_ErrorCode;

    public DataStoreException(int errorCode, String message)
    {
        super(message);
        m_ErrorCode = errorCode;
    }

    public DataStoreException(int errorCode, String message, Throwable cause)
    {
        super(message, cause);
        m_ErrorCode = errorCode;
    }

    public int getErrorCode()
    {
        return m_ErrorCode;
    }

    /**
     * Appends the code. For example: "...DataStoreException: No data folder: null (code 15)".
     */
    public String toString()
    {
        return super.toString() + " (code " + m_ErrorCode + ")";
    }
}
