package zaltevo.dmv.internal;

import java.util.Arrays;

/** Small helpers of the device graph. */
public class InternalUtilities
{
    public static boolean areByteArraysEqual(byte[] a, byte[] b)
    {
        // Two nulls are equal; a null and an array are not.
        return Arrays.equals(a, b);
    }
}
