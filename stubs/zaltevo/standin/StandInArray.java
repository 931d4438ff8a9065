// Stand-in storage arrays and host agents (devices, not part of this project). It serves what a small
// properties file describes, read again on each request, on the loopback addresses named there:
//
//   array.A.name=Array1                      array.A.wwn=600a0b800011223300000001 (hex)
//   array.A.controllers=127.0.0.2 127.0.0.3  (one address per controller; array.A.hosts names them)
//   array.A.firmware=09.10.00.01             array.A.app=09.10.G0.01
//   array.A.class=zaltevo.v0910api01.Manager array.A.status=3   array.A.staged=false
//   array.A.down=127.0.0.3                   (controllers that do not answer)
//   array.A.event=7 0x2000 text              (the newest critical event: id, code, text)
//   agent.H.address=127.0.0.10  agent.H.host=agenthost  agent.H.arrays=A B
//
// Each request is one line: IDENTIFY, or LABEL <wwn> <name>, which renames an array in the file.
// Run: java -cp target/classes zaltevo.standin.StandInArray <file> [port]
package zaltevo.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

public class StandInArray
{
    private final File m_File;

    private final int m_Port;

    private final Map<String, ServerSocket> m_Sockets = new HashMap<>();

    private final Thread m_Watcher;

    private volatile boolean m_Running = true;

    public StandInArray(File file, int port) throws IOException
    {
        m_File = file;
        m_Port = port;
        bindNewAddresses();
        m_Watcher = new Thread(() -> {
            while (m_Running)
            {
                try
                {
                    Thread.sleep(500);
                    bindNewAddresses();
                }
                catch (InterruptedException | IOException e)
                {
                    return;
                }
            }
        }, "stand-in watcher");
        m_Watcher.setDaemon(true);
        m_Watcher.start();
    }

    public static void main(String[] args) throws IOException
    {
        StandInArray server = new StandInArray(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 2463);
        System.out.println("Serving " + server.m_Sockets.keySet() + " on port " + server.m_Port);
        try
        {
            server.m_Watcher.join();
        }
        catch (InterruptedException e)
        {
            server.stop();
        }
    }

    /** Closes every address. */
    public synchronized void stop() throws IOException
    {
        m_Running = false;
        m_Watcher.interrupt();
        for (ServerSocket socket : m_Sockets.values())
            socket.close();
        m_Sockets.clear();
    }

    private synchronized Properties load() throws IOException
    {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(m_File))
        {
            p.load(in);
        }
        return p;
    }

    private static List<String> words(Properties p, String key)
    {
        List<String> list = new ArrayList<>();
        for (String w : p.getProperty(key, "").trim().split("\\s+"))
            if (!w.isEmpty())
                list.add(w);
        return list;
    }

    private static TreeSet<String> ids(Properties p, String kind)
    {
        TreeSet<String> ids = new TreeSet<>();
        for (String key : p.stringPropertyNames())
            if (key.startsWith(kind + ".") && key.indexOf('.', kind.length() + 1) > 0)
                ids.add(key.substring(kind.length() + 1, key.indexOf('.', kind.length() + 1)));
        return ids;
    }

    private synchronized void bindNewAddresses() throws IOException
    {
        if (!m_Running)
            return;
        Properties p = load();
        TreeSet<String> addresses = new TreeSet<>();
        for (String id : ids(p, "array"))
            addresses.addAll(words(p, "array." + id + ".controllers"));
        for (String id : ids(p, "agent"))
            addresses.add(p.getProperty("agent." + id + ".address"));
        for (String address : addresses)
        {
            if (m_Sockets.containsKey(address))
                continue;
            final ServerSocket socket = new ServerSocket(m_Port, 50, InetAddress.getByName(address));
            m_Sockets.put(address, socket);
            Thread acceptor = new Thread(() -> accept(socket), "stand-in " + address);
            acceptor.setDaemon(true);
            acceptor.start();
        }
    }

    private void accept(ServerSocket server)
    {
        while (!server.isClosed())
        {
            try (Socket socket = server.accept())
            {
                socket.setSoTimeout(5000);
                String request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                Properties answer = answer(socket.getLocalAddress().getHostAddress(), request == null ? "" : request);
                OutputStream out = socket.getOutputStream();
                answer.store(new OutputStreamWriter(out, StandardCharsets.UTF_8), null);
                out.flush();
            }
            catch (IOException e)
            {
                // A closed socket ends the loop; a failed request only ends that connection.
            }
        }
    }

    private synchronized Properties answer(String address, String request) throws IOException
    {
        Properties p = load();
        Properties answer = new Properties();
        List<String> arrays = new ArrayList<>();
        for (String id : ids(p, "agent"))
        {
            if (address.equals(p.getProperty("agent." + id + ".address")))
            {
                answer.setProperty("agent", p.getProperty("agent." + id + ".host"));
                arrays.addAll(words(p, "agent." + id + ".arrays"));
            }
        }
        for (String id : ids(p, "array"))
            if (words(p, "array." + id + ".controllers").contains(address) && !words(p, "array." + id + ".down").contains(address))
                arrays.add(id);
        if (arrays.isEmpty())
            return answer;
        if (request.startsWith("LABEL "))
        {
            String[] parts = request.split(" ", 3);
            for (String id : arrays)
                if (p.getProperty("array." + id + ".wwn").equalsIgnoreCase(parts[1]))
                {
                    p.setProperty("array." + id + ".name", parts[2]);
                    try (FileOutputStream out = new FileOutputStream(m_File))
                    {
                        p.store(out, null);
                    }
                    answer.setProperty("result", "1");
                    return answer;
                }
            answer.setProperty("result", "2");
            return answer;
        }
        answer.setProperty("arrays", Integer.toString(arrays.size()));
        for (int i = 0; i < arrays.size(); i++)
        {
            String a = "array." + arrays.get(i) + ".";
            String prefix = "a" + i + ".";
            byte[] wwn = HexFormat.of().parseHex(p.getProperty(a + "wwn"));
            answer.setProperty(prefix + "name", p.getProperty(a + "name", ""));
            answer.setProperty(prefix + "wwn", p.getProperty(a + "wwn"));
            for (String key : new String[] { "firmware", "app", "class", "status", "staged", "event" })
                if (p.getProperty(a + key) != null)
                    answer.setProperty(prefix + key, p.getProperty(a + key));
            List<String> controllers = words(p, a + "controllers");
            List<String> hosts = words(p, a + "hosts");
            answer.setProperty(prefix + "controllers", Integer.toString(controllers.size()));
            for (int c = 0; c < controllers.size(); c++)
            {
                byte[] ref = new byte[wwn.length + 1];
                System.arraycopy(wwn, 0, ref, 0, wwn.length);
                ref[wwn.length] = (byte) c;
                String cp = prefix + "c" + c + ".";
                answer.setProperty(cp + "ref", HexFormat.of().formatHex(ref));
                answer.setProperty(cp + "address", controllers.get(c));
                answer.setProperty(cp + "host", c < hosts.size() ? hosts.get(c) : controllers.get(c));
                answer.setProperty(cp + "tray", "0");
                answer.setProperty(cp + "slot", Integer.toString(c + 1));
            }
        }
        return answer;
    }
}
