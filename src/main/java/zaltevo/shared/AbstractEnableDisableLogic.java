package zaltevo.shared;

import java.util.BitSet;

/** Works out which commands are enabled; bit n is command n. All start enabled. */
public abstract class AbstractEnableDisableLogic
{
    /** The number of command bits. */
    protected static final int BIT_COUNT = 17;

    protected BitSet m_BitSet = new BitSet(BIT_COUNT);

    public AbstractEnableDisableLogic()
    {
        setAll();
    }

    /** Sets every command bit. */
    protected void setAll()
    {
        // The upper bound is exclusive, so this sets bits 0 to 16.
        m_BitSet.set(0, BIT_COUNT);
    }

    public boolean getBit(int bit)
    {
        // An index at or past BIT_COUNT reads false, and a negative index throws.
        return m_BitSet.get(bit);
    }

    /** Works the bits out anew for the current state and returns them. */
    public abstract BitSet getBitSet(Object key);
}
