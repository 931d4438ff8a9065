package zaltevo.dmv.internal;

import java.net.InetAddress;

/**
 * Finds devices. A discovery returns the top node of what it found first; that node has one
 * out edge, whose target may be null, and its children hang on its in edges.
 */
public interface DeviceFactory
{
    /**
     * Callers must check the target of the top node's single out edge for null.
     */
    DomainNode[] discoverDevices(InetAddress address) throws NodeProviderException;

    DomainNode[] refreshNode(ServerNode node) throws NodeProviderException;

    /** Sweeps the network, merges what it finds into the graph and returns the new edges. */
    Edge[] startAutoDiscovery();

    void start();

    void stop();
}
