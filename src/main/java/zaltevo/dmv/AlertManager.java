/*
 * Turns node alert events into SNMP traps and email notifications. The constructor reads the mail
 * server and sender settings from the data store, resolves the local host and mail server
 * addresses, and then registers the instance as a node alert listener. For each alert, nodeAlerted
 * builds text fields from the alert info, splits the description into error text, component type
 * and location, and removes duplicate destinations. It then hands trap bytes and a mail message to
 * separate notify threads. Failures are reported to registered log listeners through
 * fireDMVLogEvent rather than thrown, and the mail settings, addresses and listener list are
 * static, so every instance and the static setters share them.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.AlertSetting;
import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.NodeAlertEvent;
import zaltevo.dmv.internal.NodeAlertListener;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.shared.AlertInfo;
import zaltevo.trace.Trace;
import zaltevo.v0910api01.shared.DataStoreException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Receives alert callbacks from the node provider it registers with in its constructor, and stop
 * undoes that registration. Because every configuration field is static, constructing a second
 * instance overwrites the settings the first one read.
 */
public class AlertManager implements NodeAlertListener {

    private static final String        SEMI_COLON = ";";
    private static final String        LOOP_BACK_STR = "127.0.0.1";
    /**
     * The same loopback address as LOOP_BACK_STR in raw form. It becomes the local host buffer
     * when neither the local host nor the loopback name can be resolved.
     */
    private static final byte []       LOOP_BACK = {(byte)127, (byte)0, (byte)0, (byte)1};
    private static final String        USER_FILE_NAME = "userdata.txt";
    /**
     * Converts the alert time stamp from seconds into the milliseconds that Date expects.
     */
    private static final int           MILLISECOND_MULTIPLIER = 1000;

    /**
     * Values of m_MailServerType. SMTP_MAIL_SERVER means a server name is configured, and
     * LOCAL_MAIL_SERVER means none is and the local host address is used. nodeAlerted picks its
     * error text by this type when no server address is known.
     */
    static final int                   SMTP_MAIL_SERVER = 0;
    static final int                   LOCAL_MAIL_SERVER = 1;

    static final String                ISO_LATIN_STR = "ISO-8859-1";
    static final String                SPACE_CHAR = " ";
    static final String                TEST_COMMUNITY_KEY = "CommunityKey";
    static final String                TEST_NODENAME_KEY = "NodeNameKey";
    static final String                TEST_DATETIME_KEY = "DateTimeKey";
    static final String                TEST_MESSAGE_KEY = "MessageKey";

    static final int                   SMTP_PORT = 25;
    static final int                   SNMP_PORT = 162;
    static final int                   SMTP_HANDSHAKE_HELO = 0; 
    static final int                   SMTP_HANDSHAKE_OTHER = 1; 
    static final int                   SMTP_RCPT = 2; 
    static final int                   SMTP_SENDCONTENT = 3; 
    static final int                   SMTP_QUIT_SENT = 4; 
    static final int                   SMTP_RSET_SENT = 5; 
    static final int                   POSITION_THREE = 3;
    static final int                   START_ZERO = 0;
    static final int                   RCPT_ERROR = 1;
    static final String                SMTP_HELO = "HELO ";
    static final String                SMTP_FROM = "MAIL FROM: ";
    static final String                SMTP_TO = "RCPT TO: ";
    static final String                SMTP_RSET = "RSET";
    static final String                SMTP_QUIT = "QUIT";
    static final String                SMTP_DATA = "DATA";
    static final String                SMTP_RC_220 = "220";
    static final String                SMTP_RC_221 = "221";
    static final String                SMTP_RC_222 = "222";
    static final String                SMTP_RC_250 = "250";
    static final String                SMTP_RC_354 = "354";
    static final String                SMTP_RC_451 = "451";
    static final String                SMTP_RC_500 = "500";
    static final String                SMTP_RC_550 = "550";
    static final String                MAIL_CRLF = "\r\n";
    static final String                MAIL_HYPHEN = "-";

    /**
     * Platform line separator, appended after each line read from the user data file.
     */
    static final String m_NewLine = System.getProperty("line.separator");

    //data store holding the mail server and mail sender settings
    private static DmvDataStore m_DataStore = null;

    /**
     * Null means no server is configured, in which case the local host address stands in as the
     * mail server.
     */
    private static String m_MailServerName = null;

    private static String m_UserHome = System.getProperty("user.home");

    //Use this for persisting mail sender's address
    private static String m_MailSenderAddr = null;

    /**
     * Listeners notified in insertion order by fireDMVLogEvent. The field is static, so every
     * instance shares them.
     */
    private static Vector m_DMVLogListeners = new Vector();

    static AlertManager m_AlertMgrInstance = null;
   
    //populate this with local host's ip
    static byte [] m_LocalDMVHostIPBuf = null;

    //use this to remove yourself from NodeAlertListeners
    static NodeProvider m_NodeProvider = null;

    /**
     * Resolved in the constructor, and copied into m_MailServerIP by setMailServerName when the
     * server name is cleared.
     */
    static InetAddress m_LocalDMVHostIP = null;
    /**
     * Left unassigned when a configured name cannot be resolved in the constructor. A null value
     * makes nodeAlerted log a mail server error instead of sending mail.
     */
    static InetAddress m_MailServerIP = null;
    
    static int m_MailServerType = SMTP_MAIL_SERVER;

    /**
     * Each setting falls back to null when the data store throws, and addresses are resolved
     * afterwards. Registering with the node provider comes last, after all mail fields have been
     * set.
     */
    public AlertManager(DmvDataStore dataManager, NodeProvider nodeProvider) {
        m_NodeProvider = nodeProvider;
        m_DataStore = dataManager;
        try {
            m_MailServerName = (String)m_DataStore.get("SMTPServerKey");
        } catch (DataStoreException dataStoreException) { 
            Trace.printStackTrace(79, dataStoreException);
            m_MailServerName = null;
        }
        try {
            m_MailSenderAddr = (String)m_DataStore.get("SMTPSenderKey");
        } catch (DataStoreException dataStoreException) { 
            Trace.printStackTrace(79, dataStoreException);
            m_MailSenderAddr = null;
        }
        try {
            // Resolution falls back in steps: first the local host, then the loopback name, and
            // finally the raw loopback bytes with no InetAddress at all.
            m_LocalDMVHostIP = InetAddress.getLocalHost();
        } catch (UnknownHostException UHE) {
            try {
                m_LocalDMVHostIP = InetAddress.getByName(LOOP_BACK_STR);
            } catch (UnknownHostException UHException) {
                m_LocalDMVHostIPBuf = LOOP_BACK;
            }
        }
        // The buffer is filled from the resolved address only when the raw-bytes fallback has not
        // already set it.
        if (m_LocalDMVHostIPBuf == null) 
            m_LocalDMVHostIPBuf = m_LocalDMVHostIP.getAddress();
        // With no configured server, the local host address and the LOCAL_MAIL_SERVER type are
        // used.
        if (m_MailServerName == null) {
            m_MailServerIP = m_LocalDMVHostIP;
            m_MailServerType = LOCAL_MAIL_SERVER;
        } else {
            try {
                // On failure the error is traced and construction continues. The type is still set
                // to SMTP_MAIL_SERVER, so nodeAlerted reports the server as not found.
                m_MailServerIP = InetAddress.getByName(m_MailServerName);
            } catch (UnknownHostException UHE) {
                Trace.println(79, "Mail server cannot be found");
                Trace.printStackTrace(79, UHE);
            }
            m_MailServerType = SMTP_MAIL_SERVER;
        }
        m_NodeProvider.addNodeAlertListener(this);
    }

    //accessor functions
    public String getMailServerName() {
        return m_MailServerName;
    }

    public String getMailSenderAddr() {
        return m_MailSenderAddr;
    }

    //mutator functions
    public static void setMailServerName(String name, boolean nodePersistent) throws UnknownHostException {
        // A name that does not resolve is refused before anything is changed.
        InetAddress serverIP = name == null ? null : InetAddress.getByName(name);
        m_MailServerName = name;
        if (nodePersistent) {
            // Only the persistent-state flag goes to the data store here, as the value 2. The name
            // itself is written only when setAlertGlobals runs.
            m_DataStore.setMailServerPersistentState(2);
        }
        // Null clears the server, mirroring the constructor: mail then goes to the local host
        // address under LOCAL_MAIL_SERVER.
        if (m_MailServerName == null) {
            m_MailServerIP = m_LocalDMVHostIP;
            m_MailServerType = LOCAL_MAIL_SERVER;
        } else {
            m_MailServerIP = serverIP;
            m_MailServerType = SMTP_MAIL_SERVER;
        }
    }

    /**
     * Stores the sender without any check. A null sender makes nodeAlerted log an error instead of
     * sending mail.
     */
    public static void setMailSenderAddr(String sender, boolean nodePersistent) {
        m_MailSenderAddr = sender;
        if (nodePersistent) {
            // As with the server name, only the state flag is passed to the data store; the
            // address itself is written by setAlertGlobals.
            m_DataStore.setMailSenderPersistentState(2);
        }
    }

    //public services
    public void setAlertGlobals() throws DataStoreException {
        // Mirrors the current static settings into the data store. A null value removes its key
        // rather than storing null.
        if (m_MailServerName != null) {
            m_DataStore.put("SMTPServerKey", m_MailServerName, false);
        } else {
            m_DataStore.remove("SMTPServerKey", false);
        }
        if (m_MailSenderAddr != null) {
            m_DataStore.put("SMTPSenderKey", m_MailSenderAddr, false);
        } else {
            m_DataStore.remove("SMTPSenderKey", false);
        }
        // Flush runs only after both keys are updated. An exception from put or remove skips it
        // and propagates to the caller.
        m_DataStore.flush();
    }

    /**
     * Runs on whichever thread the node provider delivers the event on. Sending happens on new
     * threads, so this method only formats and dispatches. Any early return after the settings
     * check drops all remaining notifications for this alert, including mail when an SNMP step
     * fails.
     */
    public void nodeAlerted(NodeAlertEvent event) {
        AlertSetting [] alertSettings = null;
        Vector snmpDestV = new Vector();
        Vector smtpDestV = new Vector();
        String alertASCIIStr = null;
        String alertErrCodeStr = null;
        String alertTimeStr = null;
        String community = null;
        StringBuffer workStrBuf = new StringBuffer();
        String smtpDestStr = null;
        String alertErrorStr = null;
        String alertSentTimeStr = null;
        String currentCommunity = null;
        String alertComponentTypeStr = null;
        String alertComponentLocationStr = null;
        String smtpMsg = null;
        InetAddress trapDest = null;
        SMTPMsgPackager smtpMsgPackager = null;
        byte [] snmpMsg = null;
        byte [] workBuf = null;
        int stringIndex = 0;
        int stringIndexEnd = 0;
        int insertIndex = 0;
        int errorCode = 0;
        int alertType = 0;
        long timeStamp = 0;
        int messageCount = 0;
        SNMPDestination snmpDestination = null;
        String destination = null;
        String nodeStr = null;
        String failingHostNameStr = null;
        String failingHostIPStr = null;

        // The cast throws if the event source is not a DomainNode.
        DomainNode alertTarget = (DomainNode)event.getSource();
        AlertInfo alertInfo = event.getAlertInfo();

        nodeStr = alertTarget.getName();
        if (nodeStr == null) {
            nodeStr = SPACE_CHAR;
        }
        InetAddress ip = null;
        // Only SADeviceNode sources carry a server host address. For other sources, or when that
        // address is null, the host name comes from a resource string and the IP field is a single
        // space.
        if (alertTarget instanceof SADeviceNode) {
            ip = ((SADeviceNode)alertTarget).getServerHostIp();
        }
        if (ip == null) {
            failingHostNameStr = SalsaResource.getString("NETWORKED_ATTACHED");
            failingHostIPStr = SPACE_CHAR;
        } else {
            failingHostNameStr = ip.getHostName();
            failingHostIPStr = ip.getHostAddress();
        }
        alertSettings = alertTarget.getAllAlertSettings();
        if (Trace.isTracing(43)) {
            Trace.println(43, "AlertManager, alertSettings: " + alertSettings);
        }
        if ((alertSettings == null) || (alertSettings.length == 0)) {
            //do nothing if there are no alertsettings for this alert
            return;
        }
        errorCode = alertInfo.getErrorCode();
        // The code is shown as unsigned lowercase hexadecimal with no prefix. For example, 255
        // becomes "ff" and -1 becomes "ffffffff", while zero becomes a single space.
        if (errorCode != 0) {
            //now convert the error code to a String
            alertErrCodeStr = Integer.toHexString(errorCode);
        } else {
            alertErrCodeStr = SPACE_CHAR;
        }
        timeStamp = alertInfo.getTimeStamp(); //timestamp is in seconds since 1970
        // A zero time stamp is treated as absent and shown as a single space.
        if (timeStamp != 0) {
            alertTimeStr = getTimeOfEvent(timeStamp);
        } else {
            alertTimeStr = SPACE_CHAR;
        }
        alertASCIIStr = alertInfo.getASCIIDescription();
        if (Trace.isTracing(43)) {
            Trace.println(43, "AlertManager, alertASCIIStr: " + alertASCIIStr);
        }
        // When there is no description, a single space stands in for each of the four text fields.
        if ((alertASCIIStr == null) || (alertASCIIStr.length() == 0)) {
            alertASCIIStr = SPACE_CHAR;
            alertErrorStr = SPACE_CHAR;
            alertComponentTypeStr = SPACE_CHAR;
            alertComponentLocationStr = SPACE_CHAR;
        } else {
            // The description is split at two resource-defined labels. Text before the component
            // type label is the error, text between the two labels is the component type, and text
            // after the location label is the location.
            alertComponentTypeStr = SalsaResource.getString("COMPONENT_TYPE");
            stringIndex = alertASCIIStr.indexOf(alertComponentTypeStr);
            if (Trace.isTracing(43)) {
                Trace.println(43, "AlertManager, 1st parsing, alertComponentTypeStr: " + alertComponentTypeStr);
                Trace.println(43, "AlertManager, 1st parsing, stringIndex: " + stringIndex);
            }
            // Without the type label, the whole description becomes the error text and both
            // component fields become a space.
            if (stringIndex == -1) {
                alertErrorStr = alertASCIIStr;
                if (Trace.isTracing(43)) {
                    Trace.println(43, "AlertManager, alertError if no componenttype: " + alertErrorStr);
                }
                alertComponentTypeStr = SPACE_CHAR;
                alertComponentLocationStr = SPACE_CHAR;
            } else {
                try {
                    // The character just before the label is dropped as a separator. For a label
                    // at index 12, the error is characters 0 to 10. A label at index 0 gives
                    // substring(0, -1), which throws, so the alert is logged and dropped.
                    alertErrorStr = alertASCIIStr.substring(0, stringIndex-1);
                    if (Trace.isTracing(43)) {
                        Trace.println(43, "AlertManager, alertError if componenttype: " + alertErrorStr);
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    Trace.println(79, "AlertManager out of bounds exception indexing error description");
                    Trace.printStackTrace(79, e);
                    String errorStr = SalsaResource.getString("INDEXING_DESCRIPTION_ERROR");
                    fireDMVLogEvent(new DMVLogEvent(this, errorStr, 19));
                    return;
                }

                // Skips the label plus one separator character. For example, a label of length 5
                // found at index 12 puts the type start at 18.
                stringIndex += alertComponentTypeStr.length() + 1;
                alertComponentLocationStr = SalsaResource.getString("COMPONENT_LOCATION");
                // The type ends one character before the location label. If that label is absent,
                // this index is -1 and the substring end becomes -2, which throws and drops the
                // alert.
                stringIndexEnd = alertASCIIStr.indexOf(alertComponentLocationStr);
                try {
                    alertComponentTypeStr = alertASCIIStr.substring(stringIndex, stringIndexEnd-1);
                    if (Trace.isTracing(43)) {
                        Trace.println(43, "AlertManager, alertComponentTypeStr: " + alertComponentTypeStr);
                        Trace.println(43, "AlertManager, stringIndexEnd: " + stringIndexEnd);
                    }
                    if ((alertComponentTypeStr == null) || (alertComponentTypeStr.length() == 0)) {
                        alertComponentTypeStr = SPACE_CHAR;
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    Trace.println(79, "AlertManager out of bounds exception indexing for component type");
                    Trace.printStackTrace(79, e);
                    String errorStr = SalsaResource.getString("INDEXING_DESCRIPTION_ERROR");
                    fireDMVLogEvent(new DMVLogEvent(this, errorStr, 19));
                    return;
                }

                // The location starts one character past the location label. If that index equals
                // the description length, the result is empty and becomes a space; if it goes
                // beyond the length, the substring throws.
                stringIndex = stringIndexEnd + alertComponentLocationStr.length() + 1;
                try {
                    alertComponentLocationStr = alertASCIIStr.substring(stringIndex);
                    if (Trace.isTracing(43)) {
                        Trace.println(43, "AlertManager, alertComponentLocationStr: " + alertComponentLocationStr);
                        Trace.println(43, "AlertManager, stringIndex: " + stringIndex);
                    }
                    if ((alertComponentLocationStr == null) || (alertComponentLocationStr.length() == 0)) {
                        alertComponentLocationStr = SPACE_CHAR;
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    Trace.println(79, "AlertManager out of bounds exception indexing for component location");
                    Trace.printStackTrace(79, e);
                    String errorStr = SalsaResource.getString("INDEXING_DESCRIPTION_ERROR");
                    fireDMVLogEvent(new DMVLogEvent(this, errorStr, 19));
                    return;
                }
            }
        }
        // Type 0 entries are mail address strings and type 1 entries are SNMPDestination objects.
        // Duplicates are removed with contains, so SNMP deduplication relies on SNMPDestination
        // equality. Empty mail addresses are skipped, and any other type is only traced.
        for (int count = 0; count < alertSettings.length; count++) {
            //get rid of duplicate destinations
            alertType = alertSettings[count].getType();
            if (Trace.isTracing(43)) {
                Trace.println(43, "AlertManager, alerttype: " + alertType);
            }
            switch (alertType) {
                case 0:
                    //mail address
                    destination = (String)alertSettings[count].getDestination();
                    if ((destination.length() != 0) && (!smtpDestV.contains(destination))) {
                        smtpDestV.addElement(destination);
                    }
                    break;
                case 1:
                    //snmp trap destination
                    snmpDestination = (SNMPDestination)alertSettings[count].getDestination();
                    if (!snmpDestV.contains(snmpDestination)) {
                        snmpDestV.addElement(snmpDestination);
                    }
                    break;
                default:
                    Trace.println(79, "AlertSetting object contained incorrect type info");
                    break;
            }
        }
        if (Trace.isTracing(43)) {
            Trace.println(43, "AlertManager, snmpDestV: "+snmpDestV);
            Trace.println(43, "AlertManager, smtpDestV: "+smtpDestV);
        }
        // Fields shared by every trap are encoded once, before the destination loop. Any encoding
        // failure logs code 9 and returns, which also skips mail.
        if (!snmpDestV.isEmpty()) {
            if (Trace.isTracing(43)) {
                Trace.println(43, "AlertManager, creating SNMPMsgPackager");
            }
            SNMPMsgPackager snmpMsgPackager = new SNMPMsgPackager();
            // The failing host address is set only for device nodes with a known server IP.
            if (ip != null) {
                snmpMsgPackager.setFailingHostIP(ip.getAddress());
            }
            try {
                workBuf = getASCII(failingHostNameStr);
            } catch (UnsupportedEncodingException e) {
                Trace.println(79, "AlertManager encoding exception failingHostStr");
                Trace.printStackTrace(79, e);
                String errorStr = SalsaResource.getString("CONVERSION_ENCODE_ERROR");
                fireDMVLogEvent(new DMVLogEvent(this, errorStr, 9));
                return;
            }
            snmpMsgPackager.setFailingHostName(workBuf);
            try {
                workBuf = getASCII(nodeStr);
            } catch (UnsupportedEncodingException e) {
                Trace.println(79, "AlertManager encoding exception nodeNameStr");
                Trace.printStackTrace(79, e);
                String errorStr = SalsaResource.getString("CONVERSION_ENCODE_ERROR");
                fireDMVLogEvent(new DMVLogEvent(this, errorStr, 9));
                return;
            }
            snmpMsgPackager.setNodeName(workBuf);
            try {
                workBuf = getASCII(alertErrCodeStr);
            } catch (UnsupportedEncodingException e) {
                Trace.println(79, "AlertManager encoding exception alertErrCodeStr");
                Trace.printStackTrace(79, e);
                String errorStr = SalsaResource.getString("CONVERSION_ENCODE_ERROR");
                fireDMVLogEvent(new DMVLogEvent(this, errorStr, 9));
                return;
            }
            snmpMsgPackager.setAlertErrCode(workBuf);
            try {
                workBuf = getASCII(alertTimeStr);
            } catch (UnsupportedEncodingException e) {
                Trace.println(79, "AlertManager encoding exception alertTimeStr");
                Trace.printStackTrace(79, e);
                String errorStr = SalsaResource.getString("CONVERSION_ENCODE_ERROR");
                fireDMVLogEvent(new DMVLogEvent(this, errorStr, 9));
                return;
            }
            snmpMsgPackager.setAlertTime(workBuf);
            try {
                if (Trace.isTracing(43)) {
                    Trace.println(43, "getASCII(alertErrorStr), alertErrorStr: " + alertErrorStr);
                }
                workBuf = getASCII(alertErrorStr);
            } catch (UnsupportedEncodingException e) {
                Trace.println(79, "AlertManager encoding exception alertASCIIStr");
                Trace.printStackTrace(79, e);
                String errorStr = SalsaResource.getString("CONVERSION_ENCODE_ERROR");
                fireDMVLogEvent(new DMVLogEvent(this, errorStr, 9));
                return;
            }
            snmpMsgPackager.setAlertASCIIMsg(workBuf);
            if (Trace.isTracing(43)) {
                Trace.println(43, "getASCII(alertComponentTypeStr), alertComponentTypeStr: " + alertComponentTypeStr);
            }
            try {
                workBuf = getASCII(alertComponentTypeStr);
            } catch (UnsupportedEncodingException e) {
                Trace.println(79, "AlertManager encoding exception alertComponentTypeStr");
                Trace.printStackTrace(79, e);
                String errorStr = SalsaResource.getString("CONVERSION_ENCODE_ERROR");
                fireDMVLogEvent(new DMVLogEvent(this, errorStr, 9));
                return;
            }
            if (Trace.isTracing(43)) {
                Trace.println(43, "AlertManager, sending ComponentType to snmppackager");
            }
            snmpMsgPackager.setFailingComponentType(workBuf);
            try {
                if (Trace.isTracing(43)) {
                    Trace.println(43, "getASCII(alertComponentLocationStr), alertComponentLocationStr: " + alertComponentLocationStr);
                }
                workBuf = getASCII(alertComponentLocationStr);
            } catch (UnsupportedEncodingException e) {
                Trace.println(79, "AlertManager encoding exception alertComponentLocationStr");
                Trace.printStackTrace(79, e);
                String errorStr = SalsaResource.getString("CONVERSION_ENCODE_ERROR");
                fireDMVLogEvent(new DMVLogEvent(this, errorStr, 9));
                return;
            }
            if (Trace.isTracing(43)) {
                Trace.println(43, "AlertManager, sending ComponentLocation to snmppackager");
            }
            snmpMsgPackager.setFailingComponentLocation(workBuf);
            // This holds either the raw address from the constructor or the loopback bytes.
            snmpMsgPackager.setLocalHostIP(m_LocalDMVHostIPBuf);
            // Each destination is resolved separately. One that cannot be resolved is logged with
            // code 8 and skipped, while the rest are still sent.
            Enumeration e = snmpDestV.elements();
            while (true == e.hasMoreElements()) {
                snmpDestination = (SNMPDestination)e.nextElement();
                destination = snmpDestination.getTrapDestination();
                try {
                    trapDest = InetAddress.getByName(destination);            
                } catch (UnknownHostException UHException) {
                    if (Trace.isTracing(79)) {
                        Trace.println(79, "AlertManager UnknownHostException getByName" + destination);
                    }
                    Trace.printStackTrace(79, UHException);
                    alertErrorStr = SalsaResource.getString("SNMP_UNKNOWNHOST_ERROR");
                    fireDMVLogEvent(new DMVLogEvent(this, alertErrorStr, 8));
                    continue;//Continue processing snmp destinations
                }
                //only re-encode the community name when it differs from the previous destination's
                currentCommunity = snmpDestination.getCommunity();
                // workBuf keeps the previously encoded community, so consecutive destinations with
                // the same community reuse it. The first comparison is against null, which equals
                // returns false for, so the first destination's community is always encoded.
                if (currentCommunity.equals(community) == false) {
                    community = currentCommunity;
                    try {
                        workBuf = getASCII(community);
                    } catch (UnsupportedEncodingException UEE1) {
                        alertErrorStr = SalsaResource.getString("CONVERSION_ENCODE_ERROR");
                        fireDMVLogEvent(new DMVLogEvent(this, alertErrorStr, 9));
                        return;
                    }
                }
                snmpMsgPackager.setCommunityName(workBuf);

                // A trap is built, with message type value 1, only for device node sources. For
                // other sources snmpMsg keeps its earlier value, which is null for the first
                // destination.
                if (event.getSource() instanceof SADeviceNode) {
                    snmpMsg = snmpMsgPackager.buildSNMPMsg((byte)1);
                }
                // Each trap is sent on its own thread, so this loop does not wait on the network.
                new SNMPNotifyThread(trapDest, snmpMsg, this).start();
            }
        }
        //if there are smtp destinations, send email
        if (!smtpDestV.isEmpty()) {
            // A null server address means either a configured name failed to resolve or the local
            // host could not be resolved. The server type chooses which message is logged with
            // code 3.
            if (m_MailServerIP == null) {
                switch (m_MailServerType) {
                    case SMTP_MAIL_SERVER:
                        alertErrorStr = SalsaResource.getString("MAIL_SERVER_NOTFOUND");
                        break;
                    case LOCAL_MAIL_SERVER:
                        alertErrorStr = SalsaResource.getString("MAIL_SERVER_LOCAL_ERROR");
                        break;
                    default:
                        break;
                }
                fireDMVLogEvent(new DMVLogEvent(this, alertErrorStr, 3));
                return;
            }
            // Mail needs a sender address. Without one, code 12 is logged and no mail is sent.
            if (m_MailSenderAddr == null) {
                alertErrorStr = SalsaResource.getString("SMTP_NOSENDER_ERROR");
                fireDMVLogEvent(new DMVLogEvent(this, alertErrorStr, 12));
                return;
            }
            smtpMsgPackager = new SMTPMsgPackager();
            messageCount = smtpDestV.size();
            Enumeration smtpDests = smtpDestV.elements();
            // insertIndex always equals the current buffer length, so each insert appends. For
            // example, addresses "a@x" and "b@y" give "a@x;b@y", with no separator after the last
            // address.
            for (int counter = 1; counter <= messageCount; counter++) {
                destination = (String)smtpDests.nextElement();
                workStrBuf.insert(insertIndex, destination);
                if (counter < messageCount) {
                    workStrBuf.append(SEMI_COLON);
                }
                insertIndex = workStrBuf.length();
            }
            smtpDestStr = workStrBuf.toString();

            // The sent time is the current clock reading in the default time zone, unlike
            // alertTimeStr, which comes from the alert itself.
            alertSentTimeStr = getAlertSentTime();
            //read all lines from the user created file here...
            //look for user file in the user's home directory

            File userFile = new File(m_UserHome, USER_FILE_NAME);
            String userStr = "";
            String userAssStr = null;

            // The alert's profile is attached whenever the user data file exists, whether or not
            // it can be read.
            if (userFile.exists()) {
                userAssStr = alertInfo.getProfile();
            }    
            // Each line is appended followed by the platform line separator. On any exception, the
            // lines read so far are kept and mail is still sent.
            if (userFile.canRead()) {
                try {
                    BufferedReader in = new BufferedReader(new FileReader(userFile));
                    String lineFromFile = in.readLine();

                    while (lineFromFile != null) {
                        userStr = userStr + lineFromFile;
                        userStr = userStr + m_NewLine;
                        lineFromFile = in.readLine();
                    }
                    in.close();
                } catch (Exception genericError) {
                    Trace.println(79, "Exception trying to get user supplied data.");
                    Trace.printStackTrace(79, genericError);
                }
            }
            // The mail carries the full description in alertASCIIStr, not the parsed error text
            // that the traps carry.
            smtpMsg = smtpMsgPackager.buildSMTPMsg(alertSentTimeStr, m_MailSenderAddr, smtpDestStr, nodeStr,
                               failingHostIPStr, failingHostNameStr, alertErrCodeStr, alertTimeStr,
                                          alertASCIIStr, userStr, userAssStr);
            // The thread receives the destination vector itself, alongside the joined string
            // inside the message.
            new SMTPNotifyThread(m_MailSenderAddr, smtpDestV, smtpMsg, m_MailServerIP, this).start();
        }
    }

    /**
     * Encodes the string as ISO-8859-1, one byte per character. The array allocated first is
     * replaced by the result of getBytes. A failure is traced and rethrown so the caller can log
     * it and abort, and a null string throws at length().
     */
    private byte [] getASCII(String nativeStr) throws UnsupportedEncodingException {
        int stringLength = nativeStr.length();
        byte [] workBuf = new byte[stringLength];
        try {
            workBuf = nativeStr.getBytes(ISO_LATIN_STR);
        } catch (UnsupportedEncodingException UEE1) {
            Trace.println(79, "AlertManager encoding exception getASCII");
            Trace.printStackTrace(79, UEE1);
            throw UEE1;
        }
        if (Trace.isTracing(43)) {
            // String concatenation prints the array reference here, not its contents.
            Trace.println(43, "AlertManager, getASCII, workBuf: "+workBuf);
        }
        return workBuf;
    }

    /**
     * Calls each listener in registration order on the caller's thread. An exception from one
     * listener propagates to the caller and skips the remaining listeners.
     */
    public void fireDMVLogEvent(DMVLogEvent event) {
        DMVLogListener listener = null;

        for (Enumeration e = m_DMVLogListeners.elements(); true == e.hasMoreElements(); ) {
            listener = (DMVLogListener)e.nextElement();
            listener.doDMVLog(event);
        }
    }

    /**
     * Registering the same listener again is ignored, so each listener receives each event once.
     */
    public void addDMVLogListener(DMVLogListener listener) {
        if (!m_DMVLogListeners.contains(listener)) {
            m_DMVLogListeners.addElement(listener);
        }
    }

    /**
     * Returns false when the listener was not registered.
     */
    public boolean removeDMVLogListener(DMVLogListener listener) {
        return m_DMVLogListeners.removeElement(listener);
    }

    /**
     * Formats the current time with the default date-time style in the default time zone.
     */
    private String getAlertSentTime() {
        Date date = null;
        TimeZone timeZone = null;
        java.text.DateFormat dateInstance = null;
        String dateString = null;

        date = new Date();
        timeZone = TimeZone.getDefault();
        dateInstance = DateFormat.getDateTimeInstance();
        dateInstance.setTimeZone(timeZone);
        dateString = dateInstance.format(date);
        return dateString;
    }

    private String getTimeOfEvent(long timeValue) {
        Date date = null;
        TimeZone timeZone = null;
        java.text.DateFormat dateInstance = null;
        String dateString = null;
        long value = 0;

        // For example, a time stamp of 60 seconds becomes 60000 milliseconds after the epoch. It
        // is then formatted the same way as in getAlertSentTime.
        value = MILLISECOND_MULTIPLIER*timeValue;
        date = new Date(value);
        timeZone = TimeZone.getDefault();
        dateInstance = DateFormat.getDateTimeInstance();
        dateInstance.setTimeZone(timeZone);
        dateString = dateInstance.format(date);
        return dateString;
    }

    /**
     * Clears the log listeners, which all instances share. It then deregisters from
     * m_NodeProvider, which holds the provider passed to the most recent constructor.
     */
    public synchronized void stop() {
        if (!m_DMVLogListeners.isEmpty()) {
            m_DMVLogListeners.removeAllElements();
        }
        m_NodeProvider.removeNodeAlertListener(this);
    }

}
