package zaltevo.v0910api00.sam.jal;

/** The configuration of the array as it is now: its drives. */
public class StorageArrayInfo
{
    private final DriveInfo[] m_Drives;

    public StorageArrayInfo(DriveInfo[] drives)
    {
        m_Drives = drives;
    }

    public DriveInfo[] getDriveInfos()
    {
        // A copy of the array, so callers cannot reorder or replace the facade's drives. The
        // DriveInfo objects are the same ones.
        return m_Drives.clone();
    }
}
