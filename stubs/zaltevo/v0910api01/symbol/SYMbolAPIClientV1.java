// Stand-in for the storage array's device API (not part of this project): a client that asks the array or
// host agent at one address over TCP, a request line out and a java.util.Properties text back. The stand-in
// storage array, zaltevo.standin.StandInArray, answers it.
package zaltevo.v0910api01.symbol;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.Properties;

public class SYMbolAPIClientV1
{
    private final InetAddress m_Address;

    private final int m_Port;

    private final int m_Timeout;

    private SAData m_BoundArray;

    /**
     * @param shortTimeout true to give up after 2 seconds without an answer, else after 20
     */
    public SYMbolAPIClientV1(InetAddress address, int port, boolean shortTimeout)
    {
        m_Address = address;
        m_Port = port;
        m_Timeout = shortTimeout ? 2000 : 20000;
    }

    private Properties call(String request) throws IOException
    {
        try (Socket socket = new Socket())
        {
            socket.connect(new InetSocketAddress(m_Address, m_Port), m_Timeout);
            socket.setSoTimeout(m_Timeout);
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            out.write(request + "\n");
            out.flush();
            Properties answer = new Properties();
            answer.load(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            if (answer.isEmpty())
                throw new IOException("No answer from " + m_Address.getHostAddress());
            return answer;
        }
    }

    /** The name of the host agent at this address, or null when an array controller answers. */
    public String getHostAgentName() throws IOException
    {
        return call("IDENTIFY").getProperty("agent");
    }

    /** The arrays that answer through this address: the controller's array, or a host agent's arrays. */
    public SAData[] getStorageArrays() throws IOException
    {
        Properties answer = call("IDENTIFY");
        SAData[] arrays = new SAData[Integer.parseInt(answer.getProperty("arrays", "0"))];
        for (int i = 0; i < arrays.length; i++)
            arrays[i] = read(answer, "a" + i + ".");
        return arrays;
    }

    private static SAData read(Properties p, String prefix) throws IOException
    {
        SAData data = new SAData();
        data.m_UserLabel = p.getProperty(prefix + "name");
        data.m_SaId = new SAIdentifier();
        data.m_SaId.setWorldWideName(HexFormat.of().parseHex(p.getProperty(prefix + "wwn")));
        data.m_FirmwareVersion = p.getProperty(prefix + "firmware");
        data.m_AppVersion = p.getProperty(prefix + "app");
        data.m_ManagementClassName = p.getProperty(prefix + "class");
        data.m_Status = Integer.parseInt(p.getProperty(prefix + "status", "3"));
        data.m_FirmwareStaged = Boolean.parseBoolean(p.getProperty(prefix + "staged"));
        data.m_Event = p.getProperty(prefix + "event");
        data.m_Controllers = new ControllerDescriptor[Integer.parseInt(p.getProperty(prefix + "controllers", "0"))];
        for (int c = 0; c < data.m_Controllers.length; c++)
        {
            String cp = prefix + "c" + c + ".";
            ControllerDescriptor controller = new ControllerDescriptor();
            ControllerRef ref = new ControllerRef();
            ref.setRefToken(HexFormat.of().parseHex(p.getProperty(cp + "ref")));
            controller.setControllerRef(ref);
            controller.setSaId(data.m_SaId);
            controller.setPort(InetAddress.getByName(p.getProperty(cp + "address")), p.getProperty(cp + "host"),
                Integer.parseInt(p.getProperty(cp + "tray")), Integer.parseInt(p.getProperty(cp + "slot")));
            data.m_Controllers[c] = controller;
        }
        return data;
    }

    /** Binds to the array of a controller; ReturnCode 1 when this address reaches that controller. */
    public ReturnCode bindToController(ControllerDescriptor controller) throws IOException
    {
        String wwn = HexFormat.of().formatHex(controller.getSaId().getWorldWideName());
        String ref = HexFormat.of().formatHex(controller.getControllerRef().getRefToken());
        SAData[] arrays = getStorageArrays();
        for (int i = 0; i < arrays.length; i++)
        {
            if (!wwn.equals(HexFormat.of().formatHex(arrays[i].getSaId().getWorldWideName())))
                continue;
            ControllerDescriptor[] controllers = arrays[i].getControllers();
            for (int c = 0; c < controllers.length; c++)
            {
                if (ref.equals(HexFormat.of().formatHex(controllers[c].getControllerRef().getRefToken())))
                {
                    m_BoundArray = arrays[i];
                    return new ReturnCode(ReturnCode.OK);
                }
            }
        }
        return new ReturnCode(ReturnCode.ERROR);
    }

    /** The bound array as it reports itself now. */
    public SAData getSAData() throws IOException
    {
        String wwn = HexFormat.of().formatHex(m_BoundArray.getSaId().getWorldWideName());
        SAData[] arrays = getStorageArrays();
        for (int i = 0; i < arrays.length; i++)
            if (wwn.equals(HexFormat.of().formatHex(arrays[i].getSaId().getWorldWideName())))
                return arrays[i];
        throw new IOException("The array " + wwn + " no longer answers at " + m_Address.getHostAddress());
    }

    /** Renames the bound array. */
    public ReturnCode setUserLabel(String label) throws IOException
    {
        String wwn = HexFormat.of().formatHex(m_BoundArray.getSaId().getWorldWideName());
        return new ReturnCode(Integer.parseInt(call("LABEL " + wwn + " " + label).getProperty("result", "2")));
    }
}
