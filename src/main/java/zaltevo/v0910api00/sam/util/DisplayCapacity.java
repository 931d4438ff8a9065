package zaltevo.v0910api00.sam.util;

import java.text.NumberFormat;

/** Writes a capacity in bytes as text with its unit. */
public class DisplayCapacity
{
    private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

    /** @param fractionDigits the digits after the decimal separator */
    public static String convertToStringAndUnit(double bytes, int fractionDigits)
    {
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or in TB. Example: 1536 bytes with one
        // digit give "1.5 KB". The decimal separator follows the default locale.
        while (bytes >= 1024 && unit < UNITS.length - 1)
        {
            bytes /= 1024;
            unit++;
        }
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
        return format.format(bytes) + " " + UNITS[unit];
    }
}
