package zaltevo.dmv.internal;

import zaltevo.shared.DeviceCoupler;

/**
 * Gives management applications the services of this program: when an application's window
 * closes, the NodeProvider's DeviceCouplerShutdownListeners are told.
 */
public class EMWServiceBroker
{
    private final NodeProvider m_NodeProvider;

    public EMWServiceBroker(NodeProvider nodeProvider)
    {
        m_NodeProvider = nodeProvider;
    }

    public void connectCouplerServices(DeviceCoupler coupler)
    {
        // With no node, listeners get an event whose node is null.
        connectCouplerServices(coupler, null);
    }

    /** Connects the coupler of a node's management application. */
    void connectCouplerServices(DeviceCoupler coupler, final SADeviceNode node)
    {
        coupler.connectServices(new Runnable()
        {
            public void run()
            {
                // The node is marked closed before listeners hear of it, so they see its new
                // state.
                if (node != null)
                    node.managementAppClosed();
                m_NodeProvider.fireDeviceCouplerShutdownEvent(new DeviceCouplerShutdownEvent(EMWServiceBroker.this, node));
            }
        });
    }
}
