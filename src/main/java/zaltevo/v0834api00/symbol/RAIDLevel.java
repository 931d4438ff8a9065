package zaltevo.v0834api00.symbol;

/** A RAID level, as the 09.10 manager has it. */
public class RAIDLevel extends zaltevo.v0910api00.symbol.RAIDLevel
{
    /**
     * The value passes unchanged to the 09.10 level.
     */
    public RAIDLevel(int value)
    {
        super(value);
    }
}
