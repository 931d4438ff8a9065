package zaltevo.dmv;

import zaltevo.trace.Trace;
import zaltevo.v0910api01.shared.BackgroundTask;
import zaltevo.v0910api01.shared.BackgroundTaskComplete;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Hashtable;

/**
 * Class SNMPTestNotifyThread
 * 
 *   Thread class to assemble a test SNMP trap and handle the actual transmission.
 */
class SNMPTestNotifyThread extends BackgroundTask 
{
  // Instance variables 
  private DatagramSocket m_TestSocket = null;
  private Hashtable      m_TestHashTable;
  private String         m_TestIPAddrStr;
  private AlertManager   m_TheAlertManager = null;

  /**
   * SNMPTestNotifyThread constructor
   *
   * @param testIPAddrStr - the IP to send to
   * @param testSysDataHashTable - the values to put into the trap
   * @param c - completion handler
   * @param alertManager 
   */
  SNMPTestNotifyThread (String     testIPAddrStr, 
                        Hashtable  testSysDataHashTable, 
                        BackgroundTaskComplete c,
                        AlertManager alertManager)
  {
    super(c);
    
    m_TheAlertManager = alertManager;
    m_TestIPAddrStr   = testIPAddrStr;
    m_TestHashTable   = testSysDataHashTable;
  }



  /**
   * Method performOp - Assemble and send the SNMP trap packet.
   * 
   * @throws TestNotifyException
   */
  public void performOp()  throws Exception
  {
    byte[]           msgBuffer      = null;
    byte[]           dataBuffer     = null;
    InetAddress      sendIPAddrBuf;

    SNMPMsgPackager  msgPackager    = new SNMPMsgPackager();
    
    try
    {
      // Name lookup runs here on the background task rather than on the UI thread; a failure
      // becomes error 15 for the completion handler.
      sendIPAddrBuf = InetAddress.getByName(m_TestIPAddrStr);
    }
    catch (UnknownHostException exp)
    {
      Trace.println(79, "SNMP host address unknown by getByName in " +
                                  "SNMPTestNotifyThread");
      Trace.printStackTrace(79, exp);
      // This is thrown before the socket exists, so nothing needs closing on this path.
      throw new TestNotifyException(15);
    }

    // Do the assembly of the SNMP packet...
    // - Local host is sender 
    msgPackager.setLocalHostIP(AlertManager.m_LocalDMVHostIPBuf);
    // - Community for the alert
    String theString = (String)m_TestHashTable.get("CommunityKey");
    // A missing key leaves dataBuffer null, so that field fails with code 4.
    dataBuffer = theString != null ? getASCII(theString) : null;
    // getASCII returns null only when ISO-8859-1 is unsupported, so code 4 covers both a missing
    // value and a failed encoding.
    if (dataBuffer != null)
      msgPackager.setCommunityName(dataBuffer);
    else
    {
      Trace.println(79, "Encode conversion error: community name");
      throw new TestNotifyException(4);
    }
    // - node name
    theString = (String)m_TestHashTable.get("NodeNameKey");
    dataBuffer = theString != null ? getASCII(theString) : null;
    if (dataBuffer != null)
      msgPackager.setNodeName(dataBuffer);
    else
    {
      Trace.println(79, "Encode conversion error: node name");
      throw new TestNotifyException(4);
    }
    // - date and time string
    theString = (String)m_TestHashTable.get("DateTimeKey");
    dataBuffer = theString != null ? getASCII(theString) : null;
    if (dataBuffer != null)
      msgPackager.setAlertTime(dataBuffer);
    else
    {
      Trace.println(79, "Encode conversion error: date and time");
      throw new TestNotifyException(4);
    }
    // - message ASCII text string
    theString = (String)m_TestHashTable.get("MessageKey");
    dataBuffer = theString != null ? getASCII(theString) : null;
    if (dataBuffer != null)
      msgPackager.setAlertASCIIMsg(dataBuffer);
    else
    {
      Trace.println(79, "Encode conversion error: error message");
      throw new TestNotifyException(4);
    }

    // All four fields must be set above before the trap is built. Each one that fails aborts the
    // send with code 4.
    msgBuffer = msgPackager.buildSNMPTestMsg();

    //Create socket...when created system chooses any available port for you
    try
    {
      // The socket is bound to any free local port; only the destination port matters for a trap.
      m_TestSocket = new DatagramSocket();
    }
    catch (SocketException exp)
    {
      Trace.println(79, "SNMP_SOCKET_ERROR in SNMPTestNotifyThread");
      Trace.printStackTrace(79, exp);
      throw new TestNotifyException(10);
    }
    
    // Assemble the packet object
    DatagramPacket testPkt = new DatagramPacket(msgBuffer, msgBuffer.length,
                                                sendIPAddrBuf, AlertManager.SNMP_PORT);

    // Send the test packet
    try
    {
      // If send throws, the socket is closed before the exception is rethrown.
      m_TestSocket.send(testPkt);
    }
    catch (IOException exp)
    {
      Trace.println(79, "SNMP_SEND_IOERROR in SNMPTestNotifyThread");
      Trace.printStackTrace(79, exp);
      m_TestSocket.close();
      throw new TestNotifyException(11);
    }
    if (m_TestSocket != null)
      m_TestSocket.close();

    Trace.println(43, "SNMPTestNotifyThread successful");
  }



  /**
   * Translate the input string to an indication of an ASCII 8-bit octet
   * 
   * @param inputStr
   * @return  byte[] ASCII translation, or null if the encoding is unsupported
   */
  private byte[] getASCII(String inputStr)
  {
    byte[]  retBuf         = null;
    
    try
    {
      // ISO-8859-1 maps each char to one byte; chars above 255 become a replacement byte rather
      // than failing.
      retBuf = inputStr.getBytes("ISO-8859-1");
    }
    catch (UnsupportedEncodingException exp)
    {
      Trace.printStackTrace(79, exp);
    }

    // Null here means the encoding was unsupported, never that the input was empty. An empty
    // string gives an empty array.
    return retBuf;
  }

}  // End of class SNMPTestNotifyThread
