/*
 * Encodes the alert trap in BER, byte by byte. The setters fill the community, the agent address
 * and eight field slots. build nests them from the inside out: each varbind, the varbind list, the
 * PDU, then the outer message. tlv adds the tag and length to every piece, while integer, unsigned
 * and oid produce the value bytes. An instance keeps its settings between builds.
 */
package zaltevo.dmv;

import java.io.ByteArrayOutputStream;
import java.lang.management.ManagementFactory;

/**
 * Builds an SNMPv1 trap (BER): version 0, the community, and a Trap-PDU with the enterprise
 * 1.3.6.1.4.1.32473.1, this host's address as agent address, generic trap 6 (enterprise
 * specific), the specific trap (1 an array alert, 2 a test), the program's uptime, and one
 * OCTET STRING varbind per field, under the enterprise: .1 node name, .2 failing host address,
 * .3 failing host name, .4 error code, .5 alert time, .6 message, .7 component type,
 * .8 component location. An unset field is sent empty.
 */
public class SNMPMsgPackager
{
    private static final int[] ENTERPRISE = { 1, 3, 6, 1, 4, 1, 32473, 1 };

    private static final int SPECIFIC_TEST = 2;

    /**
     * Empty until set, so an unset community is sent as a zero-length OCTET STRING.
     */
    private byte[] m_Community = new byte[0];

    /**
     * Placed as the IpAddress value (tag 0x40) exactly as given; its length is not checked.
     */
    private byte[] m_LocalHostIP = new byte[4];

    /**
     * Slot i is sent under the enterprise OID with i+1 appended; the setters below fill slots 0 to
     * 7.
     */
    private final byte[][] m_Fields = new byte[8][];

    public void setCommunityName(byte[] community)
    {
        m_Community = community;
    }

    public void setLocalHostIP(byte[] address)
    {
        m_LocalHostIP = address;
    }

    public void setNodeName(byte[] value)
    {
        m_Fields[0] = value;
    }

    public void setFailingHostIP(byte[] value)
    {
        m_Fields[1] = value;
    }

    public void setFailingHostName(byte[] value)
    {
        m_Fields[2] = value;
    }

    public void setAlertErrCode(byte[] value)
    {
        m_Fields[3] = value;
    }

    public void setAlertTime(byte[] value)
    {
        m_Fields[4] = value;
    }

    public void setAlertASCIIMsg(byte[] value)
    {
        m_Fields[5] = value;
    }

    public void setFailingComponentType(byte[] value)
    {
        m_Fields[6] = value;
    }

    public void setFailingComponentLocation(byte[] value)
    {
        m_Fields[7] = value;
    }

    /** The trap of an array alert; specificTrap is the trap number. */
    public byte[] buildSNMPMsg(byte specificTrap)
    {
        return build(specificTrap);
    }

    public byte[] buildSNMPTestMsg()
    {
        return build(SPECIFIC_TEST);
    }

    private byte[] build(int specificTrap)
    {
        ByteArrayOutputStream varbinds = new ByteArrayOutputStream();
        for (int i = 0; i < m_Fields.length; i++)
        {
            // A copy with room for one more arc, so the shared ENTERPRISE array is never changed.
            int[] oid = java.util.Arrays.copyOf(ENTERPRISE, ENTERPRISE.length + 1);
            oid[ENTERPRISE.length] = i + 1;
            byte[] value = m_Fields[i] == null ? new byte[0] : m_Fields[i];
            // Each varbind is a SEQUENCE (0x30) holding the OID and an OCTET STRING (0x04).
            write(varbinds, tlv(0x30, concat(oid(oid), tlv(0x04, value))));
        }
        // getUptime gives milliseconds; dividing by 10 gives the hundredths of a second counted by
        // TimeTicks (0x43). For example, 12345 ms becomes 1234.
        long uptime = ManagementFactory.getRuntimeMXBean().getUptime() / 10;
        // Trap-PDU (0xA4): enterprise, agent address, generic trap 6, the specific trap, uptime
        // and the varbind list, in that order.
        byte[] pdu = tlv(0xA4, concat(oid(ENTERPRISE), tlv(0x40, m_LocalHostIP), integer(6), integer(specificTrap),
            tlv(0x43, unsigned(uptime)), tlv(0x30, varbinds.toByteArray())));
        // The whole message is a SEQUENCE of version 0, the community and the PDU.
        return tlv(0x30, concat(integer(0), tlv(0x04, m_Community), pdu));
    }

    private static byte[] tlv(int tag, byte[] value)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = value.length;
        // Short form below 0x80; otherwise 0x81 plus one length byte, or 0x82 plus two. A 200-byte
        // value gets 0x81 0xC8.
        if (length < 0x80)
            out.write(length);
        else if (length < 0x100)
        {
            out.write(0x81);
            out.write(length);
        }
        else
        {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length & 0xff);
        }
        write(out, value);
        return out.toByteArray();
    }

    private static byte[] integer(long value)
    {
        // toByteArray gives the shortest two's-complement form, so 6 becomes 02 01 06.
        return tlv(0x02, java.math.BigInteger.valueOf(value).toByteArray());
    }

    private static byte[] unsigned(long value)
    {
        // Masked to 32 bits. A leading zero byte appears when the top bit is set, so 200 becomes
        // 00 C8 and still reads as non-negative.
        return java.math.BigInteger.valueOf(value & 0xffffffffL).toByteArray();
    }

    private static byte[] oid(int[] oid)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first two arcs share one byte, 40 times the first plus the second, so 1.3 gives 43.
        out.write(oid[0] * 40 + oid[1]);
        for (int i = 2; i < oid.length; i++)
        {
            int v = oid[i];
            // Each later arc is written in base 128, high groups first, with 0x80 set on every
            // group but the last. The loop skips leading zero groups: 200 stops at shift 7 and
            // writes 0x81, then 0x48. An arc below 128 takes one byte.
            int shift = 28;
            while (shift > 0 && (v >> shift) == 0)
                shift -= 7;
            for (; shift > 0; shift -= 7)
                out.write(0x80 | ((v >> shift) & 0x7f));
            out.write(v & 0x7f);
        }
        return tlv(0x06, out.toByteArray());
    }

    private static byte[] concat(byte[]... parts)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < parts.length; i++)
            write(out, parts[i]);
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes)
    {
        out.write(bytes, 0, bytes.length);
    }
}
