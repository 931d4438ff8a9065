/*
 * Checks the facade's hot spare rules against SampleArray's drives. It covers the return codes of
 * refused requests, listener events and automatic cover for each volume group. It also checks how
 * getVolumeCandidatesBySelectedDrives sizes a candidate and decides tray-loss protection for RAID
 * levels 0, 1, 3 and 5.
 */
package zaltevo.v0910api00.sam.jal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zaltevo.v0910api00.symbol.RAIDLevel;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The manager's hot spare rules and volume candidates. */
class StorageArrayFacadeTest
{
    private final DriveInfo[] drives = SampleArray.drives();

    private final StorageArrayFacade facade = new StorageArrayFacade(drives);

    @Test
    void assignAndUnassignTellTheListenersAndRefuseUnfitDrives() throws Exception
    {
        List<Integer> events = new ArrayList<>();
        // Records only the event type of each notification, so the final check sees how many
        // notifications were sent and their types, in order.
        facade.addStorageArrayListener(e -> events.add(e.getEventType()));
        facade.assignDrivesAsHotSpares(new DriveInfo[] { drives[6] });
        assertTrue(drives[6].getHotSpare());
        assertFalse(drives[6].getAvailable());
        // Drive 9 has status 2, and assigning it is expected to fail with return code 12.
        assertEquals(12, assertThrows(ManagementOperationFailedException.class,
            () -> facade.assignDrivesAsHotSpares(new DriveInfo[] { drives[9] })).getJALReturnCode().getValue());
        drives[6].setSparedForDriveInfo(drives[0]);
        // A spare that covers drive 0 is expected to be refused with code 55. Clearing the cover
        // on the next line lets the same unassign succeed.
        assertEquals(55, assertThrows(ManagementOperationFailedException.class,
            () -> facade.deassignDrivesAsHotSpares(new DriveInfo[] { drives[6] })).getJALReturnCode().getValue());
        drives[6].setSparedForDriveInfo(null);
        facade.deassignDrivesAsHotSpares(new DriveInfo[] { drives[6] });
        assertTrue(drives[6].getAvailable());
        // Only the successful assign and the successful unassign are expected to notify, each with
        // type 0; the two refused calls add nothing.
        assertEquals(List.of(0, 0), events);
    }

    @Test
    void autoAssignCoversEveryVolumeGroupWithTheSmallestFittingDrive() throws Exception
    {
        facade.autoAssignHotSpares();
        // Data's drives are 146 GB and Logs' are 73 GB. Drive 5, at 73 GB, is too small for Data,
        // so one 146 GB spare is expected to cover both groups.
        assertTrue(drives[6].getHotSpare(), "the smallest free 146 GB drive covers Data, and Logs too");
        assertFalse(drives[5].getHotSpare());
        assertFalse(drives[7].getHotSpare());
        assertFalse(drives[8].getHotSpare(), "a SATA drive covers no fibre group");
        for (Object group : facade.getVolumeGroups())
            assertNotNull(facade.getCoveringHotSpare((VolumeGroupInfo) group));

        // Here the only free drive, drive 5, has 73 GB against a 146 GB Data member. Automatic
        // assignment is expected to fail with code 8, leaving the group uncovered.
        StorageArrayFacade bare = new StorageArrayFacade(new DriveInfo[] { drives[0], drives[5] });
        assertEquals(8, assertThrows(ManagementOperationFailedException.class, bare::autoAssignHotSpares).getJALReturnCode().getValue());
        assertNull(bare.getCoveringHotSpare(drives[0].getVolumeGroupInfo()));
    }

    /**
     * Returns the first candidate the facade finds for these drives at this RAID level, or null
     * when it finds none.
     */
    private VolumeCandidateInfo candidate(int level, DriveInfo... selected) throws Exception
    {
        VolumeCandidateInfo[] found = facade.getVolumeCandidatesBySelectedDrives(selected, new RAIDLevel(level), facade.getStorageArrayInfo());
        return found.length == 0 ? null : found[0];
    }

    @Test
    void volumeCandidatesFollowTheRaidLevelAndTrayLossProtection() throws Exception
    {
        // Drives are 100 GB except t0b at 200 GB, and the name gives each drive's tray: 0, 1 or 2.
        DriveInfo t0a = SampleArray.drive(1, 0, 1, 100, 1, null), t0b = SampleArray.drive(1, 0, 2, 200, 1, null);
        DriveInfo t1a = SampleArray.drive(1, 1, 1, 100, 1, null), t1b = SampleArray.drive(1, 1, 2, 100, 1, null);
        DriveInfo t2 = SampleArray.drive(1, 2, 1, 100, 1, null);
        // The raw size counts the smallest drive once per data drive. RAID 0 over 100 and 200 GB
        // gives 2 × 100. RAID 1 over four drives gives 2 × 100. RAID 5 over three drives gives 2 ×
        // 100.
        assertEquals(200 * SampleArray.GB, candidate(0, t0a, t0b).getRawSize());
        assertFalse(candidate(0, t0a, t1a).getTrayLossProtection());
        assertEquals(200 * SampleArray.GB, candidate(1, t0a, t0b, t1a, t1b).getRawSize());
        // The two orders fit a rule in which drive i is mirrored with drive i + n/2. In the first
        // order the pairs are t0a/t1a and t0b/t1b, which span trays. In the second order t0a and
        // t0b share tray 0.
        assertTrue(candidate(1, t0a, t0b, t1a, t1b).getTrayLossProtection(), "each pair spans two trays");
        assertFalse(candidate(1, t0a, t1a, t0b, t1b).getTrayLossProtection(), "a pair in one tray");
        VolumeCandidateInfo raid5 = candidate(5, t0b, t1a, t2);
        assertEquals(200 * SampleArray.GB, raid5.getRawSize());
        assertEquals(3, raid5.getDriveCount());
        assertTrue(raid5.getTrayLossProtection());
        assertFalse(candidate(3, t0a, t0b, t1a).getTrayLossProtection());
        // RAID 5 with two drives and RAID 1 with an odd count of three are expected to yield no
        // candidate.
        assertNull(candidate(5, t0a, t1a));
        assertNull(candidate(1, t0a, t1a, t2));
    }
}
