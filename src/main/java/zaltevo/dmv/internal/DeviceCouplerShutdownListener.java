package zaltevo.dmv.internal;

/** Told when a device's management window has closed. */
public interface DeviceCouplerShutdownListener
{
    /**
     * Called from EMWServiceBroker's close callback, after the node has been marked closed.
     */
    void deviceCouplerShutdown(DeviceCouplerShutdownEvent event);
}
