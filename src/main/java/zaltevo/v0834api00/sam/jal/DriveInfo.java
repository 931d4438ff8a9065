package zaltevo.v0834api00.sam.jal;

import zaltevo.v0910api00.sam.jal.LocationInfo;
import zaltevo.v0910api00.sam.jal.VolumeGroupInfo;

/** A drive, as the 09.10 manager has it, with whether the drive reported usable data. */
public class DriveInfo extends zaltevo.v0910api00.sam.jal.DriveInfo
{
    private final boolean m_InvalidDriveData;

    /**
     * The first five arguments go unchanged to the 09.10 drive; only the invalid-data flag is
     * added here.
     */
    public DriveInfo(int status, LocationInfo location, long capacity, int driveType, VolumeGroupInfo volumeGroup, boolean invalidDriveData)
    {
        super(status, location, capacity, driveType, volumeGroup);
        m_InvalidDriveData = invalidDriveData;
    }

    /** True when what the drive reported of itself cannot be used. */
    public boolean getInvalidDriveData()
    {
        return m_InvalidDriveData;
    }
}
