/*
 * Writes each byte as two lowercase hex digits; null gives an empty string.
 */
package zaltevo.dmv.internal;

/** Writes bytes as hexadecimal text. */
public class BytesToHexString
{
    public static String getHexString(byte[] bytes)
    {
        if (bytes == null)
            return "";
        StringBuffer text = new StringBuffer(bytes.length * 2);
        // The 0xff mask turns byte -1 into ff, not ffffffff.
        for (int i = 0; i < bytes.length; i++)
            text.append(String.format("%02x", bytes[i] & 0xff));
        return text.toString();
    }
}
