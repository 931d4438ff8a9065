/*
 * Wraps the level number that StorageArrayFacade reads to size volume candidates.
 */
package zaltevo.v0910api00.symbol;

/** A RAID level: 0, 1, 3 or 5. */
public class RAIDLevel
{
    private final int m_Value;

    public RAIDLevel(int value)
    {
        m_Value = value;
    }

    public int getValue()
    {
        return m_Value;
    }
}
