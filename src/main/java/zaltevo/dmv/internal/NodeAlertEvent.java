/*
 * Carries an alert raised by a device node, which is the event source, together with the alert's
 * details, for NodeAlertListeners.
 */
package zaltevo.dmv.internal;

import zaltevo.shared.AlertInfo;

import java.util.EventObject;

/** A device (the source) raised an alert. */
public class NodeAlertEvent extends EventObject
{
    private final AlertInfo m_AlertInfo;

    public NodeAlertEvent(DomainNode node, AlertInfo alertInfo)
    {
        super(node);
        m_AlertInfo = alertInfo;
    }

    public AlertInfo getAlertInfo()
    {
        return m_AlertInfo;
    }
}
