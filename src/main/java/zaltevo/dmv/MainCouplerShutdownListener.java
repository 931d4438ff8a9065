package zaltevo.dmv;

import zaltevo.dmv.internal.DeviceCouplerShutdownEvent;
import zaltevo.dmv.internal.DeviceCouplerShutdownListener;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeStateChangeEvent;

import javax.swing.JFrame;

/**
 * Registers with the NodeProvider; when an array's management window closes, the array is shown
 * anew (its commands follow, as Manage is possible again).
 */
public class MainCouplerShutdownListener implements DeviceCouplerShutdownListener
{
    private final JFrame m_Frame;

    private final NodeProvider m_NodeProvider;

    public MainCouplerShutdownListener(JFrame frame, NodeProvider nodeProvider)
    {
        m_Frame = frame;
        m_NodeProvider = nodeProvider;
        // Registers itself in the constructor, so every new instance adds one more listener.
        nodeProvider.addDeviceCouplerShutdownListener(this);
    }

    public void deviceCouplerShutdown(DeviceCouplerShutdownEvent event)
    {
        // An event without a node only repaints.
        if (event.getNode() != null)
            m_NodeProvider.fireNodeStateChangeEvent(new NodeStateChangeEvent(event.getNode()));
        // Repaints in either case.
        m_Frame.repaint();
    }
}
