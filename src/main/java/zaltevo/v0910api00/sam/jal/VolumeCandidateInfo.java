package zaltevo.v0910api00.sam.jal;

/** A volume that a set of drives can make: its capacity in bytes, drive count and tray-loss protection. */
public class VolumeCandidateInfo
{
    /**
     * The drive count times the smallest drive's capacity, as a double.
     */
    private final double m_RawSize;

    private final int m_DriveCount;

    /**
     * Always false for RAID 0. Otherwise false as soon as two compared drives share a tray.
     */
    private final boolean m_TrayLossProtection;

    public VolumeCandidateInfo(double rawSize, int driveCount, boolean trayLossProtection)
    {
        m_RawSize = rawSize;
        m_DriveCount = driveCount;
        m_TrayLossProtection = trayLossProtection;
    }

    public double getRawSize()
    {
        return m_RawSize;
    }

    public int getDriveCount()
    {
        return m_DriveCount;
    }

    public boolean getTrayLossProtection()
    {
        return m_TrayLossProtection;
    }
}
