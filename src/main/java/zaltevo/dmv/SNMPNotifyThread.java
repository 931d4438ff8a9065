package zaltevo.dmv;

import zaltevo.trace.Trace;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends one trap as a UDP datagram to port 162 of its destination. A failure is reported to
 * the AlertManager's log listeners (code 4). No trap (a node that is not an array) sends nothing.
 */
public class SNMPNotifyThread extends Thread
{
    private final InetAddress m_Destination;

    private final byte[] m_Trap;

    private final AlertManager m_AlertManager;

    public SNMPNotifyThread(InetAddress destination, byte[] trap, AlertManager alertManager)
    {
        super("SNMP alert");
        m_Destination = destination;
        m_Trap = trap;
        m_AlertManager = alertManager;
    }

    public void run()
    {
        // No trap means nothing is sent and nothing is logged.
        if (m_Trap == null)
            return;
        // A fresh socket for this one datagram, closed right after; a successful send only means
        // the datagram left, not that it arrived.
        try (DatagramSocket socket = new DatagramSocket())
        {
            socket.send(new DatagramPacket(m_Trap, m_Trap.length, m_Destination, AlertManager.SNMP_PORT));
        }
        catch (IOException e)
        {
            Trace.printStackTrace(43, e);
            // Code 4; the details of the failure go to the trace only.
            m_AlertManager.fireDMVLogEvent(new DMVLogEvent(this, SalsaResource.getString("SNMP_SEND_ERROR"), 4));
        }
    }
}
