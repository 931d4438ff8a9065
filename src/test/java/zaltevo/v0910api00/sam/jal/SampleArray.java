package zaltevo.v0910api00.sam.jal;

/**
 * Drives of a small array for the tests and examples: volume group "Data" (three 146 GB fibre
 * drives), "Logs" (two 73 GB fibre drives), free drives, one failed and one missing.
 */
public class SampleArray
{
    public static final long GB = 1L << 30;

    public static DriveInfo drive(int status, int tray, int slot, long gb, int type, VolumeGroupInfo group)
    {
        // The last two location numbers come from tray and slot: tray 1, slot 3 gives 3 and 11.
        return new DriveInfo(status, new LocationInfo(new TrayInfo(tray), slot, tray * 2 + 1, slot + 8), gb * GB, type, group);
    }

    public static DriveInfo[] drives()
    {
        VolumeGroupInfo data = new VolumeGroupInfo("Data");
        VolumeGroupInfo logs = new VolumeGroupInfo("Logs");
        // The tests rely on these indices: 0 to 2 Data, 3 and 4 Logs, 5 to 8 free (8 is type 2,
        // 300 GB), 9 failed (status 2), 10 missing (status 6).
        return new DriveInfo[] {
            drive(1, 0, 1, 146, 1, data), drive(1, 0, 2, 146, 1, data), drive(1, 1, 1, 146, 1, data),
            drive(1, 1, 2, 73, 1, logs), drive(1, 1, 3, 73, 1, logs),
            drive(1, 0, 3, 73, 1, null), drive(1, 0, 4, 146, 1, null), drive(1, 1, 4, 146, 1, null),
            drive(1, 1, 5, 300, 2, null), drive(2, 0, 5, 146, 1, null), drive(6, 1, 6, 146, 1, null) };
    }
}
