package zaltevo.v0910api00.sam.jal;

/** A volume group, by its label. */
public class VolumeGroupInfo
{
    /**
     * Two groups with the same label are still different groups.
     */
    private final String m_Label;

    public VolumeGroupInfo(String label)
    {
        m_Label = label;
    }

    public String toString()
    {
        return m_Label;
    }
}
