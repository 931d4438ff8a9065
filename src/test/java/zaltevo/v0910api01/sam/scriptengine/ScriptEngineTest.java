/*
 * Runs ScriptEngine scripts against an array that StandIn serves from the temporary directory. It
 * checks the output, that comments are skipped, and how syntax errors and unsupported statements
 * are reported with line numbers.
 */
package zaltevo.v0910api01.sam.scriptengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.StandIn;

import java.net.InetAddress;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Scripts run against the stand-in array. */
class ScriptEngineTest
{
    @TempDir
    Path dir;

    /**
     * The engine must be made inside the try block, while StandIn is serving 127.0.7.1. It
     * discovers devices at that address, casts the first result's from-node to SADeviceNode and
     * binds a client to it.
     */
    private ScriptEngine engine() throws Exception
    {
        NodeProvider provider = StandIn.provider();
        SADeviceNode array = (SADeviceNode) provider.discoverDevices(InetAddress.getByName("127.0.7.1"))[0].getFromNode();
        return new ScriptEngine(array.bindClient());
    }

    @Test
    void renamesTheArrayAndShowsTheNewName() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.7.1")))
        {
            ScriptEngine engine = engine();
            // Covers both comment styles; the rename is expected to show in the following show
            // statement.
            engine.run("// rename\nset storagesubsystem userLabel=\"Payroll\";\n/* then */ show storagesubsystem;\n");
            assertEquals(List.of(), engine.getErrors());
            assertTrue(engine.getOutput().startsWith("Storage array: Payroll\nWorld-wide name: 0a01\nStatus: Optimal\n"), engine.getOutput());
        }
    }

    @Test
    void misspelledKeywordIsASyntaxErrorAndStopsTheRun() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.7.1")))
        {
            ScriptEngine engine = engine();
            engine.run("show storagesubsystem;\nshow storagesubsytem;\nset storagesubsystem userLabel=\"Payroll\";");
            assertEquals(1, engine.getErrors().size());
            assertTrue(engine.getErrors().get(0).startsWith("Line 2: syntax error"), engine.getErrors().get(0));
            engine.run("show storagesubsystem;");
            // Output is expected to accumulate across runs. Splitting with limit -1 keeps trailing
            // empty pieces, so the piece count minus one gives the number of occurrences: two, one
            // from each run. Both still show the old name Array1.
            assertEquals(2, engine.getOutput().split("Storage array: Array1\n", -1).length - 1);
        }
    }

    @Test
    void wellFormedStatementThatIsNotCarriedOutIsReported() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.7.1")))
        {
            ScriptEngine engine = engine();
            engine.run("\n\ndelete logicalDrive [\"Data\"];");
            assertEquals(List.of("Line 3: not supported: delete logicalDrive"), engine.getErrors());
        }
    }
}
