/*
 * Checks that a discovered array stays live: a status change, a path that stops answering and an
 * appended event each reach the matching provider listeners, and opening the array's management
 * application shows a window whose closing is announced. Each test builds a StandIn on the temp
 * folder, creates a provider, discovers an array by address, then changes the served file or stops
 * the server. The test then blocks for up to five seconds on a queue that a listener fills. It
 * never sleeps for a fixed time.
 */
package zaltevo.dmv.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Watching a live array and opening its management application. */
class LiveArrayStateTest
{
    /**
     * JUnit gives each test a fresh folder, and StandIn writes the served file and the provider's
     * data there.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void pollQuickly()
    {
        // Set once, before any provider in this class is built, so status polling runs often
        // enough for the five-second waits to see changes.
        System.setProperty("zaltevo.statuspoll.ms", "100");
    }

    private static SADeviceNode discover(NodeProvider provider, String address) throws Exception
    {
        // Only the first returned edge is used, so the address must yield at least one edge whose
        // from-node is the array.
        return (SADeviceNode) provider.discoverDevices(InetAddress.getByName(address))[0].getFromNode();
    }

    @Test
    void statusChangedInTheArrayReachesTheListeners() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.4.1")))
        {
            NodeProvider provider = StandIn.provider();
            BlockingQueue<Object> changed = new LinkedBlockingQueue<>();
            // The listener is registered before discovery, and the array changes only afterwards,
            // so the first queued source must be that array.
            provider.addNodeStateChangeListener(e -> changed.add(e.getSource()));
            SADeviceNode array = discover(provider, "127.0.4.1");
            // array() always writes status=3, so this rewrite changes only the status, to 2.
            standIn.write(StandIn.array("A", "Array1", "0a01", "127.0.4.1").replace("status=3", "status=2"));
            // poll returns null after five seconds, so a missing event fails the assertion instead
            // of hanging the test.
            assertEquals(array, changed.poll(5, TimeUnit.SECONDS));
            assertEquals(2, array.getStatus());
        }
    }

    @Test
    void pathThatStopsAnsweringMakesTheEdgeUnresponsive() throws Exception
    {
        // Not opened in try-with-resources, because the test stops the server itself partway
        // through.
        StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.4.2"));
        NodeProvider provider = StandIn.provider();
        BlockingQueue<Edge> changed = new LinkedBlockingQueue<>();
        provider.addEdgeStateChangeListener(e -> changed.add((Edge) e.getSource()));
        SADeviceNode array = discover(provider, "127.0.4.2");
        // Stopping the server makes the array's only controller address stop answering.
        standIn.close();
        Edge edge = changed.poll(5, TimeUnit.SECONDS);
        assertEquals(Edge.STATUS_UNRESPONSIVE, edge.getEdgeStatus());
        // The edge that changed state must be the array's first outgoing edge.
        assertEquals(array.getConnectivity().getOutEdges()[0], edge);
        assertTrue(array.hasIncompletePath());
    }

    @Test
    void criticalEventOfTheArrayReachesTheAlertListeners() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.4.3")))
        {
            NodeProvider provider = StandIn.provider();
            BlockingQueue<NodeAlertEvent> alerts = new LinkedBlockingQueue<>();
            provider.addNodeAlertListener(alerts::add);
            discover(provider, "127.0.4.3").startThreadJoin();
            // append keeps the array's other keys and adds one event line; the expected alert
            // takes error code 0x2000 and the remaining text as its description.
            standIn.append("array.A.event=1 0x2000 Drive failed. COMPONENT_TYPE: Drive COMPONENT_LOCATION: Tray 0, Slot 3\n");
            NodeAlertEvent alert = alerts.poll(5, TimeUnit.SECONDS);
            assertEquals("Array1", ((DomainNode) alert.getSource()).getName());
            assertEquals(0x2000, alert.getAlertInfo().getErrorCode());
            assertEquals("Drive failed. COMPONENT_TYPE: Drive COMPONENT_LOCATION: Tray 0, Slot 3", alert.getAlertInfo().getASCIIDescription());
        }
    }

    private static Window showing(String titlePart) throws Exception
    {
        // Up to 100 rounds with 50 ms sleeps give the window about five seconds to appear.
        for (int i = 0; i < 100; i++)
        {
            for (Window w : Window.getWindows())
            {
                // Only JFrame and JDialog titles are read; other windows get an empty title.
                String title = w instanceof JFrame ? ((JFrame) w).getTitle() : w instanceof JDialog ? ((JDialog) w).getTitle() : "";
                if (w.isShowing() && title != null && title.contains(titlePart))
                    return w;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No window " + titlePart);
    }

    @Test
    void manageOpensTheArraysApplicationAndItsClosingIsAnnounced() throws Exception
    {
        // Three arrays: A as generated, B with its manager class renamed to the v0540api00
        // package, and C with its class name changed to Missing.
        try (StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.4.4")
            + StandIn.array("B", "Old", "0b01", "127.0.4.5").replace("v0910api01.Manager", "v0540api00.Manager")
            + StandIn.array("C", "Lost", "0c01", "127.0.4.6").replace("v0910api01.Manager", "v0910api01.Missing")))
        {
            NodeProvider provider = StandIn.provider();
            BlockingQueue<DeviceCouplerShutdownEvent> closed = new LinkedBlockingQueue<>();
            provider.addDeviceCouplerShutdownListener(closed::add);
            SADeviceNode array = discover(provider, "127.0.4.4");
            array.invokeManagementApp(30, 30);
            assertTrue(array.isManagementAppRunning());
            Window manager = showing("Array1");
            // Sends WINDOW_CLOSING on the event thread and waits for it, as a click on the close
            // box would.
            SwingUtilities.invokeAndWait(() -> manager.dispatchEvent(new WindowEvent(manager, WindowEvent.WINDOW_CLOSING)));
            assertEquals(array, closed.poll(5, TimeUnit.SECONDS).getNode());
            assertFalse(array.isManagementAppRunning());

            // Invoking the application for C must fail with error code 10.
            assertEquals(10, assertThrows(NodeProviderException.class,
                () -> discover(provider, "127.0.4.6").invokeManagementApp(0, 0)).getErrorCode());

            SADeviceNode old = discover(provider, "127.0.4.5");
            assertTrue(old.isUnsupportedArray());
            old.invokeManagementApp(0, 0);
            // The window for the unsupported array is disposed so that it does not stay open for
            // later tests.
            showing("Unsupported").dispose();
        }
    }
}
