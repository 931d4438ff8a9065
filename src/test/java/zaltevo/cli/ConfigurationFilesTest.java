/*
 * Runs the command line's device, alert and binding jobs through ConfigurationFiles against a
 * StandIn array set written into each test's temporary directory. Each test first discovers some
 * addresses with one ConfigurationFiles and then works with fresh instances, so what it checks is
 * what one instance leaves for the next to read. Printed output is captured from System.out and
 * searched for tab-separated rows, and failures are checked by the error code of the CLIException
 * thrown.
 */
package zaltevo.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zaltevo.dmv.internal.StandIn;
import zaltevo.shared.DeviceCoupler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command line's jobs, through ConfigurationFiles, against the stand-in array. */
class ConfigurationFilesTest
{
    private static final String ARRAYS = StandIn.array("A", "Finance", "0a01", "127.0.6.1 127.0.6.2")
        + StandIn.array("B", "Backup", "0b02", "127.0.6.3").replace("status=3", "status=2")
        + "agent.H.address=127.0.6.10\nagent.H.host=agenthost\nagent.H.arrays=C\n"
        + StandIn.array("C", "Archive", "0c03", "127.0.6.11") + "array.C.down=127.0.6.11\n";

    @TempDir
    Path dir;

    interface Job
    {
        void run() throws Exception;
    }

    /**
     * Swaps System.out for an in-memory stream while the job runs and restores the original in
     * finally, so a failing job still gives the console back; the captured text is returned.
     */
    private static String printed(Job job) throws Exception
    {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try
        {
            job.run();
        }
        finally
        {
            System.setOut(original);
        }
        return out.toString();
    }

    /**
     * Discovery output is swallowed, and the instance that discovered is dropped for a new one, so
     * the test starts from what discovery left behind.
     */
    private static ConfigurationFiles configured(String... addresses) throws Exception
    {
        ConfigurationFiles cf = new ConfigurationFiles();
        Vector<InetAddress> ips = new Vector<>();
        for (String a : addresses)
            ips.add(InetAddress.getByName(a));
        printed(() -> cf.discoverDevices(ips, false));
        return new ConfigurationFiles();
    }

    @Test
    void listsDevicesWithWorldWideNamesAndLiveStatus() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, ARRAYS))
        {
            ConfigurationFiles cf = configured("127.0.6.1", "127.0.6.3");
            // With all flags false a row is the name, then the addresses. With the second and
            // third flags set, the world wide name follows the name and the live status comes
            // last.
            assertTrue(printed(() -> cf.displayDevices(false, false, false)).contains("Finance\t127.0.6.1\t127.0.6.2"));
            String full = printed(() -> cf.displayDevices(false, true, true));
            assertTrue(full.contains("Finance\t0a01\t127.0.6.1\t127.0.6.2\tOptimal"), full);
            assertTrue(full.contains("Backup\t0b02\t127.0.6.3\tNeeds Attention"), full);
        }
    }

    @Test
    void addsArraysByAddressOrByAutomaticDiscovery() throws Exception
    {
        // The property lists the addresses that automatic discovery probes. It is cleared in
        // finally so it cannot leak into other tests.
        System.setProperty("zaltevo.autodiscovery.addresses", "127.0.6.3");
        try (StandIn standIn = new StandIn(dir, ARRAYS))
        {
            // The host agent's address adds the array the agent reports, listed under the agent's
            // address. A null address runs automatic discovery, which finds Backup at 127.0.6.3.
            new ConfigurationFiles().discoverDevices("127.0.6.10");
            new ConfigurationFiles().discoverDevices((String) null);
            String list = printed(() -> new ConfigurationFiles().displayDevices(false, false, false));
            assertTrue(list.contains("Archive\t127.0.6.10") && list.contains("Backup"), list);
            // An address where nothing answers fails with error code 4.
            assertEquals(4, assertThrows(CLIException.class, () -> new ConfigurationFiles().discoverDevices("127.0.6.99")).getErrorCode());
        }
        finally
        {
            System.clearProperty("zaltevo.autodiscovery.addresses");
        }
    }

    @Test
    void removesAnArrayByNameOrWorldWideNameAndAHostAgent() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, ARRAYS))
        {
            // Finance is removed by name, Backup by its world wide name and the agent by its host
            // name; after all three, listing fails with error code 2.
            configured("127.0.6.1", "127.0.6.3", "127.0.6.10").removeDevice("Finance", null, null);
            new ConfigurationFiles().removeDevice(null, null, "0b02");
            new ConfigurationFiles().removeDevice(null, "agenthost", null);
            assertEquals(2, assertThrows(CLIException.class, () -> new ConfigurationFiles().displayDevices(false, false, false)).getErrorCode());
        }
    }

    @Test
    void setsTheMailServerAndListsEveryAlertSetting() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, ARRAYS))
        {
            // Null device arguments aim destinations at all devices, the group calls at the group
            // given, and a name or world wide name at one array. The listing shows each in its own
            // format, such as server then sender, or community then address.
            ConfigurationFiles cf = configured("127.0.6.1");
            cf.setMailServerData("127.0.0.1", "dmv@example.com");
            cf.modifyEmailAlerts(true, "all@example.com", null, null, null, null);
            cf.modifyGroupSnmpTraps(true, "127.0.0.1", "secret", "direct");
            cf.modifyEmailAlerts(true, "ops@example.com", null, "Finance", null, null);
            cf.modifySnmpTraps(true, "127.0.0.1", "public", null, null, null, "0a01");
            String alerts = printed(() -> new ConfigurationFiles().displayAlerts(false, false, false));
            for (String text : new String[] { "127.0.0.1 dmv@example.com", "all@example.com", "secret 127.0.0.1", "ops@example.com", "public 127.0.0.1" })
                assertTrue(alerts.contains(text), alerts);
        }
    }

    @Test
    void removesDestinationsOfADeviceAllDevicesAndAGroup() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, ARRAYS))
        {
            ConfigurationFiles cf = configured("127.0.6.1");
            cf.modifyEmailAlerts(true, "ops@example.com", null, "Finance", null, null);
            cf.modifyEmailAlerts(true, "all@example.com", null, null, null, null);
            cf.modifyGroupEmailAlerts(true, "team@example.com", "direct");
            // Removal runs on a fresh instance, so the added destinations must have been kept.
            // Removing one that is already gone fails with error code 14.
            ConfigurationFiles again = new ConfigurationFiles();
            again.modifyEmailAlerts(false, "ops@example.com", null, "Finance", null, null);
            again.modifyEmailAlerts(false, "all@example.com", null, null, null, null);
            again.modifyGroupEmailAlerts(false, "team@example.com", "direct");
            String alerts = printed(() -> new ConfigurationFiles().displayAlerts(false, false, false));
            assertFalse(alerts.contains("@example.com"), alerts);
            assertEquals(14, assertThrows(CLIException.class,
                () -> again.modifyEmailAlerts(false, "ops@example.com", null, "Finance", null, null)).getErrorCode());
        }
    }

    @Test
    void queriesADevicesStatusNow() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, ARRAYS))
        {
            ConfigurationFiles cf = configured("127.0.6.3");
            // updateDevice prints only the status queried now; an unknown name fails with error
            // code 3.
            assertEquals("Needs Attention", printed(() -> cf.updateDevice(null, "Backup", null, null)).trim());
            assertEquals(3, assertThrows(CLIException.class, () -> cf.updateDevice(null, "Nope", null, null)).getErrorCode());
        }
    }

    @Test
    void bindsToTheManagementApplicationOfANamedArray() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, ARRAYS))
        {
            ConfigurationFiles cf = configured("127.0.6.1", "127.0.6.3");
            // Binding by name yields the 09.10 api01 Manager. Binding by world wide name also
            // makes getSAData describe the array that was bound.
            DeviceCoupler coupler = cf.getDeviceCoupler("Finance", null);
            assertEquals("zaltevo.v0910api01.Manager", coupler.getClass().getName());
            cf.getDeviceCoupler(null, "0b02");
            assertEquals("Backup", cf.getSAData().getUserLabel());
        }
    }

    @Test
    void twoArraysWithOneNameAreAmbiguous() throws Exception
    {
        // Renaming Backup to Finance gives two arrays one label, so removal by that name fails
        // with error code 1 rather than picking one.
        try (StandIn standIn = new StandIn(dir, ARRAYS.replace("=Backup", "=Finance")))
        {
            ConfigurationFiles cf = configured("127.0.6.1", "127.0.6.3");
            assertEquals(1, assertThrows(CLIException.class, () -> cf.removeDevice("Finance", null, null)).getErrorCode());
        }
    }
}
