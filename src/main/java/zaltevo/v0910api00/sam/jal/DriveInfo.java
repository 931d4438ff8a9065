package zaltevo.v0910api00.sam.jal;

/**
 * One physical drive of the array: status, location, capacity in bytes, drive type, and its
 * part in the configuration (volume group, hot spare, the drive a spare stands in for). A drive
 * is available when it is optimal and free to be used: in no volume group and not a hot spare.
 */
public class DriveInfo
{
    private final ValueCode m_Status;

    private final LocationInfo m_LocationInfo;

    private final long m_Capacity;

    private final ValueCode m_PhyDriveType;

    /**
     * Null when the drive is in no volume group. getAvailable and the facade's group search both
     * rely on that.
     */
    private VolumeGroupInfo m_VolumeGroupInfo;

    private boolean m_HotSpare;

    /**
     * Null for a standby spare. deassignDrivesAsHotSpares refuses a spare whose value is set.
     */
    private DriveInfo m_SparedFor;

    public DriveInfo(int status, LocationInfo location, long capacity, int driveType, VolumeGroupInfo volumeGroup)
    {
        m_Status = new ValueCode(status);
        m_LocationInfo = location;
        m_Capacity = capacity;
        m_PhyDriveType = new ValueCode(driveType);
        m_VolumeGroupInfo = volumeGroup;
    }

    public ValueCode getStatus()
    {
        return m_Status;
    }

    public LocationInfo getLocationInfo()
    {
        return m_LocationInfo;
    }

    public long getCapacity()
    {
        return m_Capacity;
    }

    public ValueCode getPhyDriveType()
    {
        return m_PhyDriveType;
    }

    public VolumeGroupInfo getVolumeGroupInfo()
    {
        return m_VolumeGroupInfo;
    }

    public boolean getAvailable()
    {
        // Status 1 is optimal. A drive in a group or already a spare is never available, so
        // assignDrivesAsHotSpares cannot make a drive a spare twice.
        return m_VolumeGroupInfo == null && !m_HotSpare && m_Status.getValue() == 1;
    }

    public boolean getHotSpare()
    {
        return m_HotSpare;
    }

    /** The drive this hot spare stands in for; null for a standby spare. */
    public DriveInfo getSparedForDriveInfo()
    {
        return m_SparedFor;
    }

    /**
     * Package-private, so only this package changes the flag. It leaves m_SparedFor as it is.
     */
    void setHotSpare(boolean hotSpare)
    {
        m_HotSpare = hotSpare;
    }

    /** Makes this hot spare stand in for a drive, or, with null, a standby spare again. */
    public void setSparedForDriveInfo(DriveInfo drive)
    {
        m_SparedFor = drive;
    }

    public String toString()
    {
        // The tray may be unknown and then shows as "Tray ?, slot 4".
        TrayInfo tray = m_LocationInfo.getTrayInfo();
        return "Tray " + (tray == null ? "?" : Integer.toString(tray.getTrayId())) + ", slot " + m_LocationInfo.getSlot();
    }
}
