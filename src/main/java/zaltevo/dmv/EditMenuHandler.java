/*
 * Each Edit command opens a dialog or changes the device model for the DeviceView's current
 * selection, with the main view supplying help broker, window and progress label.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.shared.AbstractActionMenuHandler;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

/** The Edit commands: add, remove, alert settings, comment and exit; also the Insert and Delete keys. */
public class EditMenuHandler extends AbstractActionMenuHandler
{
    private final MainView m_MainView;

    private final DeviceModel m_DeviceModel;

    private final DeviceView m_DeviceView;

    private final AlertManager m_AlertManager;

    private final NodeProvider m_NodeProvider;

    public EditMenuHandler(MainView mainView, DeviceModel deviceModel, DeviceView deviceView, AlertManager alertManager,
        DeviceTree deviceTree, MainLogListener logListener, DeviceTable deviceTable, NodeProvider nodeProvider,
        HashMap scriptEngineMap, DmvDataStore dataStore)
    {
        m_MainView = mainView;
        m_DeviceModel = deviceModel;
        m_DeviceView = deviceView;
        m_AlertManager = alertManager;
        m_NodeProvider = nodeProvider;
    }

    public void addDevice()
    {
        new AddDeviceDialog(m_MainView.getHelpBroker(), m_MainView.getProgressLabel(), m_MainView.getContainingWindow(),
            m_NodeProvider).setVisible(true);
    }

    /** Removes each selected device from the node it hangs under. */
    public void removeDevice()
    {
        // Root nodes have no edge to a parent and are skipped; every other node is removed from
        // the domain node its parent edge leads to.
        DeviceNode[] nodes = m_DeviceView.getSelectedNodes();
        for (int i = 0; i < nodes.length; i++)
            if (nodes[i] != null && nodes[i].getEdgeToParent() != null)
                m_DeviceModel.removeNode(nodes[i].getEdgeToParent().getToNode(), nodes[i]);
    }

    public void editGlobalAlerts()
    {
        new AlertUIGlobal(m_MainView.getHelpBroker(), m_MainView.getContainingWindow(), m_AlertManager).setVisible(true);
    }

    public void editDestAlerts()
    {
        // Works on the first selected node only, so the selection must hold at least one node.
        new AlertUIDialog(m_MainView.getHelpBroker(), m_MainView.getContainingWindow(),
            m_DeviceView.getSelectedNodes()[0].getDomainNode(), m_AlertManager).setVisible(true);
    }

    /** Edits the selected array's comment; the table shows it once the dialog closes. */
    public void editDeviceComment()
    {
        EditCommentDialog dialog = new EditCommentDialog(m_MainView.getHelpBroker(), m_MainView.getContainingWindow(),
            m_DeviceView.getSelectedNodes()[0].getDomainNode(), m_NodeProvider);
        // Registered before the dialog is shown, so its close is caught; the table is then redrawn
        // to show the edited comment.
        dialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent e)
            {
                m_DeviceModel.getDeviceTableModel().fireTableDataChanged();
            }
        });
        dialog.setVisible(true);
    }

    /**
     * The cast requires the main view to be a MainScreen.
     */
    public void exitEMW()
    {
        ((MainScreen) m_MainView).finalExitDMV(0);
    }
}
