package zaltevo.dmv;

import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeStateChangeEvent;
import zaltevo.dmv.internal.NodeStateChangeListener;
import zaltevo.dmv.internal.SADeviceNode;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * The status bar's overall health: "initializing" until the NodeProvider has started, then
 * whether every storage array is optimal or how many need attention. It follows node state and
 * domain changes.
 */
public class OverallHealthStatusPanel extends JPanel
{
    private final JLabel m_Label = new JLabel();

    private NodeProvider m_NodeProvider;

    /**
     * The display also shows "initializing" while there is no provider, whatever this flag says.
     */
    private boolean m_Initializing = false;

    /** @param nodeProvider the provider to follow, or null until refreshOverallHealth gives it */
    public OverallHealthStatusPanel(JFrame owner, NodeProvider nodeProvider)
    {
        super(new BorderLayout());
        setBorder(new BevelBorder(BevelBorder.LOWERED));
        add(m_Label, BorderLayout.CENTER);
        // With a null provider nothing is registered until refreshOverallHealth is called.
        if (nodeProvider != null)
            refreshOverallHealth(nodeProvider);
    }

    public void showInitializationLabel(boolean initializing)
    {
        m_Initializing = initializing;
        updateOverallHealthStatusDisplay();
    }

    /** Follows this provider's arrays from now on. */
    public void refreshOverallHealth(NodeProvider nodeProvider)
    {
        // Listeners are added only for the first provider given; later calls swap the provider
        // that is counted but register nothing new.
        if (m_NodeProvider == null)
        {
            HealthListener listener = new HealthListener();
            nodeProvider.addNodeStateChangeListener(listener);
            nodeProvider.addDomainChangeListener(listener);
        }
        m_NodeProvider = nodeProvider;
        updateOverallHealthStatusDisplay();
    }

    public void updateOverallHealthStatusDisplay()
    {
        // The initializing state wins over any count.
        if (m_Initializing || m_NodeProvider == null)
        {
            m_Label.setText(SalsaResource.getString("STATUS_INITIALIZING"));
            m_Label.setIcon(SalsaResource.getIcon(getClass(), "ICON_INITIALIZATION"));
            return;
        }
        int attention = 0;
        DomainNode[] nodes = m_NodeProvider.getNodes();
        // Only SADeviceNode nodes count, and any status but 3 counts as needing attention: with
        // five arrays, two of them not at 3, the text says 2.
        for (int i = 0; i < nodes.length; i++)
            if (nodes[i] instanceof SADeviceNode && nodes[i].getStatus() != 3)
                attention++;
        // The count fills argument {0} of the HEALTH_NEEDS_ATTENTION text.
        m_Label.setText(attention == 0 ? SalsaResource.getString("HEALTH_OPTIMAL")
            : MessageFormat.format(SalsaResource.getString("HEALTH_NEEDS_ATTENTION"), new Object[] { Integer.valueOf(attention) }));
        m_Label.setIcon(SalsaResource.getIcon(getClass(), attention == 0 ? "ICON_STORAGE_ARRAY_OPTIMAL" : "ICON_STORAGE_ARRAY_NEEDS_ATTENTION"));
    }

    /** Recounts on the event thread when a node changes state or arrays are added or removed. */
    private class HealthListener implements NodeStateChangeListener, DomainChangeListener, Runnable
    {
        public void nodeStateChanged(NodeStateChangeEvent event)
        {
            // Events may arrive off the event thread; the label is changed only on it.
            DMVProgressLabel.onEventThread(this);
        }

        public void domainChanged(DomainChangeEvent event)
        {
            DMVProgressLabel.onEventThread(this);
        }

        /**
         * One instance serves both kinds of event, so both lead to the same full recount.
         */
        public void run()
        {
            updateOverallHealthStatusDisplay();
        }
    }
}
