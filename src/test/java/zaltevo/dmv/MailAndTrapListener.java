/*
 * Opens an SMTP listener and an SNMP trap listener on given local addresses and serves each on its
 * own daemon thread until close. The mail thread handles one connection at a time, records its
 * lines with session and queues them. The trap thread decodes each datagram with strings and
 * queues the strings found. Tests read the queues with poll, and close ends both loops, because
 * closed sockets make accept and receive throw and isClosed turns true.
 */
package zaltevo.dmv;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A test's own loopback listeners: an SMTP server on port 25 that records each session's
 * command lines and message (refusing commands that start with a given text), and a trap
 * receiver on port 162 that decodes each trap's OCTET STRINGs.
 */
class MailAndTrapListener implements AutoCloseable
{
    /**
     * One list per finished connection: each command line in order, with the message text inserted
     * as a single entry after DATA.
     */
    final BlockingQueue<List<String>> sessions = new LinkedBlockingQueue<>();

    final BlockingQueue<List<String>> traps = new LinkedBlockingQueue<>();

    /**
     * Prefix of commands answered with 550; the default matches only a command starting with none.
     */
    volatile String refuse = "none";

    private final ServerSocket m_Smtp;

    private final DatagramSocket m_Snmp;

    MailAndTrapListener(String mailAddress, String trapAddress) throws Exception
    {
        m_Smtp = new ServerSocket();
        m_Smtp.bind(new InetSocketAddress(InetAddress.getByName(mailAddress), 25));
        m_Snmp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(trapAddress), 162));
        Thread smtp = new Thread(() -> {
            while (!m_Smtp.isClosed())
            {
                // Errors from a session, including the one thrown when close breaks off accept,
                // are dropped; the loop stops once the socket is closed.
                try (Socket s = m_Smtp.accept())
                {
                    sessions.add(session(s));
                }
                catch (Exception e)
                {
                    // closed
                }
            }
        });
        smtp.setDaemon(true);
        smtp.start();
        Thread snmp = new Thread(() -> {
            while (!m_Snmp.isClosed())
            {
                try
                {
                    // 4096 bytes per datagram, so a longer trap is cut to that size.
                    DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
                    m_Snmp.receive(packet);
                    List<String> strings = new ArrayList<>();
                    strings(packet.getData(), 0, packet.getLength(), strings);
                    traps.add(strings);
                }
                catch (Exception e)
                {
                    // closed
                }
            }
        });
        snmp.setDaemon(true);
        snmp.start();
    }

    private List<String> session(Socket s) throws Exception
    {
        List<String> lines = new ArrayList<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
        OutputStream out = s.getOutputStream();
        // Replies are sent as CRLF lines, and the greeting goes out before any command is read.
        out.write("220 test\r\n".getBytes());
        String line;
        while ((line = in.readLine()) != null)
        {
            lines.add(line);
            // The refusal test comes first, so a refused command gets 550 even if it is DATA or
            // QUIT.
            String reply = line.startsWith(refuse) ? "550 no" : line.equals("DATA") ? "354 go" : line.equals("QUIT") ? "221 bye" : "250 ok";
            if (line.equals("DATA"))
            {
                out.write((reply + "\r\n").getBytes());
                StringBuilder data = new StringBuilder();
                // After 354 the message is read up to the lone dot, stored as one entry joined
                // with newlines, and acknowledged with 250.
                while (!(line = in.readLine()).equals("."))
                    data.append(line).append('\n');
                lines.add(data.toString());
                reply = "250 ok";
            }
            out.write((reply + "\r\n").getBytes());
            if (line.equals("QUIT"))
                break;
        }
        return lines;
    }

    /** Collects the OCTET STRINGs of a BER message in order. */
    private static void strings(byte[] b, int from, int to, List<String> out)
    {
        // Each element is a tag byte, a length and the contents. A length byte above 0x80 gives
        // the number of length bytes that follow, so 0x82 0x01 0x2C is a length of 300.
        int i = from;
        while (i < to)
        {
            int tag = b[i++] & 0xff;
            int length = b[i++] & 0xff;
            if (length > 0x80)
            {
                int n = length & 0x7f;
                length = 0;
                for (int k = 0; k < n; k++)
                    length = (length << 8) | (b[i++] & 0xff);
            }
            // Tag 0x04 is an OCTET STRING. A tag with bit 0x20 set is constructed, such as 0x30
            // for SEQUENCE, and is searched within its own bounds; other elements are skipped.
            if (tag == 0x04)
                out.add(new String(b, i, length, StandardCharsets.ISO_8859_1));
            else if ((tag & 0x20) != 0)
                strings(b, i, i + length, out);
            i += length;
        }
    }

    public void close() throws Exception
    {
        m_Smtp.close();
        m_Snmp.close();
    }
}
