/*
 * Exercises NodeProvider's device graph against arrays served by StandIn: discovery by address,
 * unidentified devices, host agents and rescans, auto-discovery over an address range, alert
 * settings kept across rediscovery, persistence across new providers, removal, and change
 * propagation between two stores. Every provider from StandIn.provider() uses the data folder that
 * StandIn or the test set. A second provider built later therefore reads what the first one
 * stored, which is how these tests model a restart or a second program.
 */
package zaltevo.dmv.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zaltevo.dmv.SMTPAlertSetting;

/** The device graph, as the window and the command line use it, against the stand-in array. */
class NodeProviderTest
{
    @TempDir
    Path dir;

    private static DomainNode node(NodeProvider provider, String name)
    {
        // Linear search by name that returns null when the node is absent, so tests can assert
        // removal with assertNull.
        return Arrays.stream(provider.getNodes()).filter(n -> name.equals(n.getName())).findFirst().orElse(null);
    }

    @Test
    void arrayFoundByAddressHangsUnderTheDirectOrganizerWithAPathPerController() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.3.1 127.0.3.2")))
        {
            NodeProvider provider = StandIn.provider();
            // An array with two controller addresses still yields one edge.
            Edge[] edges = provider.discoverDevices(InetAddress.getByName("127.0.3.1"));
            assertEquals(1, edges.length);
            assertEquals("Array1", edges[0].getFromNode().getName());
            assertEquals(5, edges[0].getToNode().getNodeType());
            // The link path has one entry per controller address listed for the array.
            assertEquals(2, edges[0].getLinkPath().length);
            // With both listed controllers answering, no incomplete path is expected.
            assertNull(((SADeviceNode) edges[0].getFromNode()).getIncompletePath());
        }
    }

    @Test
    void addressWhereNothingAnswersCanBeAddedAsUnidentifiedDevice() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.3.1")))
        {
            NodeProvider provider = StandIn.provider();
            NodeProviderException e = assertThrows(NodeProviderException.class,
                () -> provider.discoverDevices(InetAddress.getByName("127.0.3.9")));
            assertEquals(1, e.getErrorCode());
            // The unanswered address can still be added; the resulting edge goes from a type 3
            // node to a type 8 node.
            Edge edge = provider.createUnidentifiedNode("127.0.3.9");
            assertEquals(3, edge.getFromNode().getNodeType());
            assertEquals(8, edge.getToNode().getNodeType());
        }
    }

    @Test
    void hostAgentBringsItsArraysAndRescanFindsANewOne() throws Exception
    {
        // The agent entry keyed H gives its address, its host name and a space-separated list of
        // array ids it serves.
        String agent = "agent.H.address=127.0.3.10\nagent.H.host=agenthost\nagent.H.arrays=A\n";
        try (StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.3.1") + agent))
        {
            NodeProvider provider = StandIn.provider();
            provider.discoverDevices(InetAddress.getByName("127.0.3.10"));
            // The agent is found by its host name, not by its address.
            ServerNode server = (ServerNode) node(provider, "agenthost");
            assertEquals(6, server.getToNodes()[0].getNodeType());
            assertEquals(List.of("Array1"), Arrays.stream(server.getFromNodes()).map(DomainNode::getName).toList());

            // The rewrite adds array B and lists it under the agent, so a rescan should add
            // exactly one edge, from Array2 to the server.
            standIn.write(StandIn.array("A", "Array1", "0a01", "127.0.3.1") + StandIn.array("B", "Array2", "0b02", "127.0.3.3")
                + agent.replace("arrays=A", "arrays=A B"));
            Edge[] added = provider.refreshNode(server);
            assertEquals(1, added.length);
            assertEquals("Array2", added[0].getFromNode().getName());
            assertEquals(server, added[0].getToNode());
        }
    }

    @Test
    void autoDiscoveryFindsEveryConfiguredArrayAndAnnouncesTheEdges() throws Exception
    {
        // The range covers both of A's addresses and B's address; the property is cleared in
        // finally so that it cannot leak into other tests even when an assertion fails.
        System.setProperty("zaltevo.autodiscovery.addresses", "127.0.3.1-4");
        try (StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.3.1 127.0.3.2")
            + StandIn.array("B", "Array2", "0b02", "127.0.3.4")))
        {
            NodeProvider provider = StandIn.provider();
            List<Edge> announced = new ArrayList<>();
            provider.addDomainChangeListener(e -> {
                // Only events of type 6 are collected; they must carry the same edges, in the same
                // order, that startAutoDiscovery returns.
                if (e.getEventType() == 6)
                    announced.addAll(Arrays.asList(e.getDiscoveredEdges()));
            });
            Edge[] found = provider.startAutoDiscovery();
            assertEquals(2, found.length);
            assertEquals(Arrays.asList(found), announced);
            // A fresh provider already knows Array2, so auto-discovery stored what it found.
            assertNotNull(node(StandIn.provider(), "Array2"));
        }
        finally
        {
            System.clearProperty("zaltevo.autodiscovery.addresses");
        }
    }

    @Test
    void arrayFoundAgainKeepsItsAlertDestinations() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.3.1 127.0.3.2")))
        {
            NodeProvider provider = StandIn.provider();
            provider.discoverDevices(InetAddress.getByName("127.0.3.1"));
            node(provider, "Array1").setAlertSettings(new AlertSetting[] {new SMTPAlertSetting("ops@example.com")});
            // Discovering through the array's second controller address finds the same array
            // again; the alert destination set before it must survive.
            provider.discoverDevices(InetAddress.getByName("127.0.3.2"));
            assertEquals("ops@example.com", node(provider, "Array1").getAlertSettings()[0].getDestination());
        }
    }

    @Test
    void graphAndCommentAreTheSameAfterARestart() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.3.1")))
        {
            NodeProvider provider = StandIn.provider();
            provider.discoverDevices(InetAddress.getByName("127.0.3.1"));
            node(provider, "Array1").setDescription("rack 4");
            // flush is called before the second provider is built on the same folder, which must
            // then show the description.
            provider.flush();

            NodeProvider restarted = StandIn.provider();
            assertEquals(provider.getNodes().length, restarted.getNodes().length);
            assertEquals(provider.getEdges().length, restarted.getEdges().length);
            assertEquals("rack 4", node(restarted, "Array1").getDescription());
            assertEquals(5, node(restarted, "Array1").getToNodes()[0].getNodeType());
        }
    }

    @Test
    void storedGraphWithoutTheClientHostStartsAfreshWithTheOrganizers() throws Exception
    {
        // No StandIn runs here, so the test points the data folder at the temp folder itself; the
        // first provider() call creates the stored state.
        System.setProperty("zaltevo.datadir", dir.toString());
        StandIn.provider();
        DmvDataStore store = new DmvDataStore(true);
        NodeProvider.SavedData saved = (NodeProvider.SavedData) store.get(NodeProvider.INTERNAL_PERSISTENT_STATE);
        // Every DMVHostNode is dropped from the saved nodes, and the result is written back.
        saved.nodes.removeIf(n -> n instanceof DMVHostNode);
        store.put(NodeProvider.INTERNAL_PERSISTENT_STATE, saved, true);

        NodeProvider restarted = StandIn.provider();
        assertEquals(3, restarted.getEdges().length);
        // Without the host node, the restarted provider holds three edges whose from-nodes have
        // types 5, 6 and 8.
        assertEquals(List.of(5, 6, 8), Arrays.stream(restarted.getEdges()).map(e -> e.getFromNode().getNodeType()).sorted().toList());
    }

    @Test
    void removingAnArraysEdgeRemovesItAlsoAfterARestart() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.3.1")))
        {
            NodeProvider provider = StandIn.provider();
            Edge[] edges = provider.discoverDevices(InetAddress.getByName("127.0.3.1"));
            provider.removeEdge(edges, this);
            assertNull(node(provider, "Array1"));
            // A fresh provider also lacks the array, so the removal was stored.
            assertNull(node(StandIn.provider(), "Array1"));
        }
    }

    @Test
    void changeFlushedByOneStoreReachesTheOtherStoresNodeManagerAlsoAfterARemoval() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.3.1")))
        {
            // Two providers with separate DmvDataStore instances on the same folder; only the
            // window's store starts change detection, so updates flow from cli to window.
            DmvDataStore windowStore = new DmvDataStore(true);
            NodeProvider window = new NodeProvider(windowStore, 1);
            List<String> added = new ArrayList<>();
            window.addDomainChangeListener(e -> {
                if (e.getDiscoveredEdges() != null)
                    Arrays.stream(e.getDiscoveredEdges()).forEach(edge -> added.add(edge.getFromNode().getName()));
            });
            windowStore.startChangeDetection();

            NodeProvider cli = new NodeProvider(new DmvDataStore(true), 3);
            // The cli provider is built by hand, so it registers the device factory itself, as
            // StandIn.provider() does.
            cli.addDeviceFactory(new SYMbolDeviceFactory(cli));
            cli.discoverDevices(InetAddress.getByName("127.0.3.1"));
            // Polls for up to about five seconds until the window's provider picks up the stored
            // change.
            for (int i = 0; i < 100 && node(window, "Array1") == null; i++)
                Thread.sleep(50);
            // The pickup must be announced as exactly one discovered edge for Array1.
            assertEquals(List.of("Array1"), added);

            cli.removeNode(node(cli, "Array1"), this);
            for (int i = 0; i < 100 && node(window, "Array1") != null; i++)
                Thread.sleep(50);
            assertNull(node(window, "Array1"));
            cli.discoverDevices(InetAddress.getByName("127.0.3.1"));
            for (int i = 0; i < 100 && node(window, "Array1") == null; i++)
                Thread.sleep(50);
            // Rediscovering after the removal is announced again, giving a second entry.
            assertEquals(List.of("Array1", "Array1"), added);
        }
    }
}
