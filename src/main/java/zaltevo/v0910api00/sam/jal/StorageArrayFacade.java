package zaltevo.v0910api00.sam.jal;

import zaltevo.v0910api00.symbol.RAIDLevel;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * The manager's logic over one array's configuration, made from its drives: hot spare
 * assignment and the volumes that selected drives can make. After each change it tells its
 * listeners with a StorageArrayEvent of type 0.
 */
public class StorageArrayFacade
{
    /**
     * Shared with every StorageArrayInfo it hands out. Changes are made in place on these
     * DriveInfo objects.
     */
    private final DriveInfo[] m_Drives;

    /**
     * A Vector, so adding and removing listeners are synchronized.
     */
    private final Vector m_Listeners = new Vector();

    public StorageArrayFacade(DriveInfo[] drives)
    {
        m_Drives = drives;
    }

    public StorageArrayInfo getStorageArrayInfo()
    {
        return new StorageArrayInfo(m_Drives);
    }

    public void addStorageArrayListener(StorageArrayListener listener)
    {
        m_Listeners.add(listener);
    }

    public void removeStorageArrayListener(StorageArrayListener listener)
    {
        m_Listeners.remove(listener);
    }

    private void configurationChanged()
    {
        StorageArrayEvent event = new StorageArrayEvent(this, 0);
        // Walks a copy, so a listener may add or remove listeners while it is told.
        for (Object listener : m_Listeners.toArray())
            ((StorageArrayListener) listener).notify(event);
    }

    /** Makes the drives hot spares; each must be optimal, available and not a spare yet. */
    public synchronized void assignDrivesAsHotSpares(DriveInfo[] drives) throws ManagementOperationFailedException
    {
        // Every drive is checked before any is changed, so one refused drive leaves all drives as
        // they were.
        for (int i = 0; i < drives.length; i++)
            if (!drives[i].getAvailable())
                throw new ManagementOperationFailedException(12, drives[i] + " cannot become a hot spare");
        for (int i = 0; i < drives.length; i++)
            drives[i].setHotSpare(true);
        configurationChanged();
    }

    /** Makes the drives ordinary drives again; each must be a hot spare that stands in for no drive. */
    public synchronized void deassignDrivesAsHotSpares(DriveInfo[] drives) throws ManagementOperationFailedException
    {
        // Every drive is checked first. A spare standing in for a drive must keep its spare flag.
        for (int i = 0; i < drives.length; i++)
            if (!drives[i].getHotSpare() || drives[i].getSparedForDriveInfo() != null)
                throw new ManagementOperationFailedException(55, drives[i] + " is not an unused hot spare");
        for (int i = 0; i < drives.length; i++)
            drives[i].setHotSpare(false);
        configurationChanged();
    }

    /** The volume groups of the array. */
    public Set getVolumeGroups()
    {
        // Each group is kept once, in the order of its first drive. VolumeGroupInfo has no equals
        // of its own, so groups match only as the same object.
        Set groups = new LinkedHashSet();
        for (int i = 0; i < m_Drives.length; i++)
            if (m_Drives[i].getVolumeGroupInfo() != null)
                groups.add(m_Drives[i].getVolumeGroupInfo());
        return groups;
    }

    /** The largest drive of a volume group. */
    private DriveInfo largestDrive(VolumeGroupInfo group)
    {
        // The first of equally large drives wins. The result is never null for a group from
        // getVolumeGroups, as such a group has a drive.
        DriveInfo largest = null;
        for (int i = 0; i < m_Drives.length; i++)
            if (m_Drives[i].getVolumeGroupInfo() == group && (largest == null || m_Drives[i].getCapacity() > largest.getCapacity()))
                largest = m_Drives[i];
        return largest;
    }

    /** Whether a drive could stand in for every drive of the group: same type, at least the largest capacity. */
    private boolean canCover(DriveInfo drive, VolumeGroupInfo group)
    {
        DriveInfo largest = largestDrive(group);
        // Example: a group of 300 GB and 500 GB drives needs a spare of the same type with at
        // least 500 GB.
        return drive.getPhyDriveType().getValue() == largest.getPhyDriveType().getValue() && drive.getCapacity() >= largest.getCapacity();
    }

    /** A standby hot spare that covers the volume group, or null. */
    public DriveInfo getCoveringHotSpare(VolumeGroupInfo group)
    {
        // A spare already standing in for a drive is in use and covers no group.
        for (int i = 0; i < m_Drives.length; i++)
            if (m_Drives[i].getHotSpare() && m_Drives[i].getSparedForDriveInfo() == null && canCover(m_Drives[i], group))
                return m_Drives[i];
        return null;
    }

    /**
     * Makes free optimal drives standby spares, the smallest that fits each time, until every
     * volume group is covered.
     * @throws ManagementOperationFailedException 8 when a group stays uncovered
     */
    public synchronized void autoAssignHotSpares() throws ManagementOperationFailedException
    {
        // Listeners are told once, after all groups, even when some group stays uncovered.
        boolean changed = false;
        // Only the last uncovered group is named. The loop goes on, so later groups still get
        // spares.
        VolumeGroupInfo uncovered = null;
        for (Object group : getVolumeGroups())
        {
            if (getCoveringHotSpare((VolumeGroupInfo) group) != null)
                continue;
            // The smallest fitting drive is picked, keeping larger ones for groups that need them.
            // The first of equal drives wins.
            DriveInfo best = null;
            for (int i = 0; i < m_Drives.length; i++)
                if (m_Drives[i].getAvailable() && canCover(m_Drives[i], (VolumeGroupInfo) group)
                    && (best == null || m_Drives[i].getCapacity() < best.getCapacity()))
                    best = m_Drives[i];
            if (best == null)
                uncovered = (VolumeGroupInfo) group;
            else
            {
                // Becomes a spare at once, so it is no longer available. A later group it covers
                // finds it through getCoveringHotSpare.
                best.setHotSpare(true);
                changed = true;
            }
        }
        if (changed)
            configurationChanged();
        if (uncovered != null)
            throw new ManagementOperationFailedException(8, "No free drive can cover volume group " + uncovered);
    }

    /**
     * The volume the drives can make at the RAID level, each drive counted at the smallest
     * drive's capacity: 0 all n drives; 1 half of them, drive i mirrored by drive i + n/2; 3 and
     * 5 one drive less. Tray-loss protection: no two drives share a tray (for RAID 1, no mirrored
     * pair).
     * @return one candidate, or none when the drives do not fit the level
     */
    public VolumeCandidateInfo[] getVolumeCandidatesBySelectedDrives(DriveInfo[] drives, RAIDLevel level, StorageArrayInfo info)
        throws ManagementOperationFailedException
    {
        int n = drives.length;
        int raid = level.getValue();
        // No drives, an odd count for RAID 1, or fewer than three for RAID 3 and 5 give no
        // candidate.
        if (n == 0 || (raid == 1 && n % 2 != 0) || (raid >= 3 && n < 3))
            return new VolumeCandidateInfo[0];
        // Every drive counts at the smallest capacity. Example: 500, 500 and 750 GB at RAID 5 make
        // (3 - 1) x 500 = 1000 GB.
        double smallest = Double.MAX_VALUE;
        for (int i = 0; i < n; i++)
            smallest = Math.min(smallest, drives[i].getCapacity());
        // RAID 1 example: four drives of 300 GB give 4 / 2 x 300 = 600 GB.
        double size = (raid == 0 ? n : raid == 1 ? n / 2 : n - 1) * smallest;
        // RAID 0 has no redundancy, so it never has tray-loss protection.
        boolean protection = raid != 0;
        for (int i = 0; i < n && protection; i++)
            for (int j = i + 1; j < n && protection; j++)
                if ((raid != 1 || j == i + n / 2) && tray(drives[i]) == tray(drives[j]))
                    protection = false;
        return new VolumeCandidateInfo[] { new VolumeCandidateInfo(size, n, protection) };
    }

    /**
     * The drive's tray id, or -1 when its tray is unknown.
     */
    private static int tray(DriveInfo drive)
    {
        return drive.getLocationInfo().getTrayInfo() == null ? -1 : drive.getLocationInfo().getTrayInfo().getTrayId();
    }
}
