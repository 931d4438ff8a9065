package zaltevo.v0910api00.sam.util;

import zaltevo.v0910api00.sam.jal.DriveInfo;

/** Checks of the array manager. */
public class SamUtilities
{
    /** False when the largest drive holds more than twice the smallest: much capacity goes unused. */
    public static boolean checkDriveAcceptableRange(DriveInfo[] drives)
    {
        long smallest = Long.MAX_VALUE;
        long largest = 0;
        for (int i = 0; i < drives.length; i++)
        {
            smallest = Math.min(smallest, drives[i].getCapacity());
            largest = Math.max(largest, drives[i].getCapacity());
        }
        // Example: 300 GB with 600 GB passes, while 300 GB with 601 GB fails.
        return largest <= 2 * smallest;
    }
}
