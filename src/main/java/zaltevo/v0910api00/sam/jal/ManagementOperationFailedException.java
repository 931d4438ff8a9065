package zaltevo.v0910api00.sam.jal;

/**
 * The array refused an operation. Return codes: 8 automatic assignment found no drive to make
 * a hot spare for an uncovered volume group; 12 a drive cannot become a hot spare; 55 a drive
 * is not a hot spare that can be unassigned.
 */
public class ManagementOperationFailedException extends Exception
{
    private final ValueCode m_ReturnCode;

    public ManagementOperationFailedException(int returnCode, String message)
    {
        super(message);
        // Kept as a ValueCode like the other codes of the access layer. The message holds only the
        // text.
        m_ReturnCode = new ValueCode(returnCode);
    }

    public ValueCode getJALReturnCode()
    {
        return m_ReturnCode;
    }
}
