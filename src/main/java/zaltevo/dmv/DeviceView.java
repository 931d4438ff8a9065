package zaltevo.dmv;

import zaltevo.shared.BaseMenu;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * Joins the device tree and the device table: it creates both, passes the selection between
 * them, refreshes the commands on every selection change and shows the popup of a node.
 */
public class DeviceView
{
    private final MainScreen m_MainScreen;

    private final DeviceModel m_DeviceModel;

    private final EditMenu m_EditMenu;

    private final ToolsMenu m_ToolsMenu;

    private final DeviceTree m_DeviceTree;

    private final DeviceTable m_DeviceTable;

    private DeviceNode[] m_SelectedNodes = new DeviceNode[0];

    private Component m_SelectedComponent;

    private BaseMenu m_ShownPopup;

    public DeviceView(MainScreen mainScreen, DeviceModel deviceModel, EditMenu editMenu, ToolsMenu toolsMenu)
    {
        m_MainScreen = mainScreen;
        m_DeviceModel = deviceModel;
        m_EditMenu = editMenu;
        m_ToolsMenu = toolsMenu;
        m_DeviceTree = new DeviceTree(this, deviceModel.getDeviceTreeModel());
        m_DeviceTable = new DeviceTable(this, deviceModel, toolsMenu);
        // The tree starts as the selected component.
        m_SelectedComponent = m_DeviceTree;
    }

    /** Called once the menus are ready: the commands follow the selection from now on. */
    public void init()
    {
        refreshCommands();
    }

    public DeviceTree getDeviceTree()
    {
        return m_DeviceTree;
    }

    public DeviceTable getDeviceTable()
    {
        return m_DeviceTable;
    }

    /**
     * The nodes selected in the tree or the table. A tree selection also fills the table with
     * the arrays below it.
     */
    public void setSelectedNodes(Component component, DeviceNode[] nodes)
    {
        m_SelectedNodes = nodes;
        // Only a tree selection rebuilds the table, and only once the model has its view.
        if (component == m_DeviceTree && m_DeviceModel.m_DeviceView != null)
            m_DeviceModel.rebuildDeviceTable();
        refreshCommands();
    }

    /** Enables the toolbar and the Insert, Delete and Enter keys for the selection. */
    private void refreshCommands()
    {
        // Until the toolbar, the edit menu's enable logic and the tools menu handler exist,
        // selection changes leave the commands alone.
        if (m_MainScreen.m_AddButton == null || m_EditMenu.m_EnableLogic == null || m_ToolsMenu.getMenuHandler() == null)
            return;
        m_MainScreen.enableDisableButtons();
        m_EditMenu.enableKeyboardCommands();
        m_ToolsMenu.enableKeyboardCommands();
    }

    public DeviceNode[] getSelectedNodes()
    {
        return m_SelectedNodes;
    }

    /** The nodes selected in one component: the tree, or the table. */
    public DeviceNode[] getSelectedNodes(Component component)
    {
        // The tree gives one node; the table gives one per selected row, in row order.
        if (component == m_DeviceTree)
            return m_DeviceTree.getSelectedDeviceNodes();
        int[] rows = m_DeviceTable.getSelectedRows();
        DeviceNode[] nodes = new DeviceNode[rows.length];
        for (int i = 0; i < rows.length; i++)
            nodes[i] = m_DeviceModel.getDeviceTableModel().getDeviceNode(rows[i]);
        return nodes;
    }

    public void setSelectedComponent(Component component)
    {
        m_SelectedComponent = component;
    }

    public Component getSelectedComponent()
    {
        return m_SelectedComponent;
    }

    /** Hides the popup that shows; showing one is showPopupMenu's. */
    public void displayPopupMenus(boolean show)
    {
        // Passing true does nothing.
        if (!show && m_ShownPopup != null)
            m_ShownPopup.getPopupMenu().setVisible(false);
    }

    /**
     * Shows the popup for the nodes: the root's, an array's, a host agent's, or else the Edit
     * popup (also for several selected rows, given as null).
     */
    public void showPopupMenu(DeviceNode[] nodes, Component invoker, MouseEvent event)
    {
        // Null gives type -1 and so the Edit popup. Otherwise only the first node decides, and the
        // array must not be empty. Types 0, 2 and 1 are the root, an array and a host agent.
        int type = nodes == null ? -1 : nodes[0].getType();
        m_ShownPopup = type == 0 ? m_MainScreen.m_RootNodePoup
            : type == 2 ? m_MainScreen.m_StorageArrayPopup
            : type == 1 ? m_MainScreen.m_HostManagedPopup
            : m_EditMenu.getPopupForm();
        // A missing popup shows nothing.
        if (m_ShownPopup != null)
            m_ShownPopup.getPopupMenu().show(invoker, event.getX(), event.getY());
    }

    /** After the table is rebuilt, a popup for the old rows goes away. */
    public void determineTablePopupMenuDisplay()
    {
        displayPopupMenus(false);
    }

    /** Blocks the tree and the table while devices are removed. */
    public void block(boolean blocked)
    {
        m_DeviceTree.setEnabled(!blocked);
        m_DeviceTable.setEnabled(!blocked);
        // The wait cursor is set on the whole main screen.
        m_MainScreen.setCursor(Cursor.getPredefinedCursor(blocked ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }
}
