/*
 * Serves array descriptions from a properties file through a StandInArray on port 2463, and points
 * zaltevo.datadir at the same folder so providers store their data beside it. Tests change what
 * the array reports by rewriting or appending to the file; close stops the server.
 */
package zaltevo.dmv.internal;

import zaltevo.standin.StandInArray;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** A stand-in array serving a file that a test writes, and a data folder of its own. */
public class StandIn implements AutoCloseable
{
    final File file;

    final StandInArray server;

    public StandIn(Path dir, String description) throws IOException
    {
        // Set before the server starts, so every DmvDataStore created afterwards uses this folder.
        System.setProperty("zaltevo.datadir", dir.toString());
        file = dir.resolve("arrays.properties").toFile();
        // The file is written before the server is built, so it has content from the start.
        write(description);
        server = new StandInArray(file, 2463);
    }

    public void write(String description) throws IOException
    {
        Files.writeString(file.toPath(), description);
    }

    public void append(String description) throws IOException
    {
        Files.writeString(file.toPath(), description, java.nio.file.StandardOpenOption.APPEND);
    }

    public static NodeProvider provider() throws Exception
    {
        // Each call builds a new store and provider, so calling it again models a restart on the
        // same data folder.
        NodeProvider provider = new NodeProvider(new DmvDataStore(true), 1);
        provider.addDeviceFactory(new SYMbolDeviceFactory(provider));
        return provider;
    }

    public static String array(String id, String name, String wwn, String controllers)
    {
        return "array." + id + ".name=" + name + "\narray." + id + ".wwn=" + wwn + "\narray." + id + ".controllers=" + controllers
            + "\narray." + id + ".firmware=09.10.00.01\narray." + id + ".app=09.10.G0.01\narray." + id
            + ".class=zaltevo.v0910api01.Manager\narray." + id + ".status=3\n";
    }

    public void close() throws IOException
    {
        // Only the server stops; the file and the data folder property are left in place.
        server.stop();
    }
}
