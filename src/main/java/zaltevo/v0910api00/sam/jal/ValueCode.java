package zaltevo.v0910api00.sam.jal;

/**
 * An integer code of the access layer: a drive's status (1 optimal, 2 failed, 6 missing), a
 * drive type (1 fibre, 2 SATA, 3 PATA) or an operation's return code.
 */
public class ValueCode
{
    /**
     * Codes are compared through getValue, as ValueCode has no equals of its own.
     */
    private final int m_Value;

    public ValueCode(int value)
    {
        m_Value = value;
    }

    public int getValue()
    {
        return m_Value;
    }
}
