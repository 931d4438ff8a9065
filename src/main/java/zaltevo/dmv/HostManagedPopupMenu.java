/*
 * Builds the three-item popup for a host agent and decides which items are enabled. The
 * collaborators passed to the constructor are kept in fields. initializeMenuHandlers turns them
 * into a ToolsMenuHandler and an EditMenuHandler. createMenuItems ties each item to one of those
 * handlers, and enableDisableMenuItems reads enable bits from an EMWEnableDisableLogic built over
 * the main window. The handlers must exist before the items are created, since each addMenuItem
 * call is given one of them.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;

import java.util.HashMap;

import javax.swing.JMenuItem;

/** The popup of a host agent: rescan, remove and alert destinations. */
public class HostManagedPopupMenu extends BaseMenu
{
    private final MainView m_MainView;

    private final DeviceModel m_DeviceModel;

    private final DeviceView m_DeviceView;

    private final AlertManager m_AlertManager;

    private final DeviceTree m_DeviceTree;

    private final MainLogListener m_LogListener;

    private final DeviceTable m_DeviceTable;

    private final NodeProvider m_NodeProvider;

    private final HashMap m_ScriptEngineMap;

    private final DmvDataStore m_DataStore;

    /**
     * Built in initializeMenuHandlers and null until then; createMenuItems passes it to
     * addMenuItem, so it depends on that method having run first.
     */
    private ToolsMenuHandler m_ToolsMenuHandler;

    private EditMenuHandler m_EditMenuHandler;

    private EMWEnableDisableLogic m_EnableLogic;

    private JMenuItem m_RescanMenuItem;

    private JMenuItem m_RemoveMenuItem;

    private JMenuItem m_AlertDestinationMenuItem;

    public HostManagedPopupMenu(ActionHandlerRedirector redirector, MainView mainView, DeviceModel deviceModel,
        DeviceView deviceView, AlertManager alertManager, DeviceTree deviceTree, MainLogListener logListener,
        DeviceTable deviceTable, NodeProvider nodeProvider, HashMap scriptEngineMap, DmvDataStore dataStore)
    {
        super(redirector, " ", ' ');
        m_MainView = mainView;
        m_DeviceModel = deviceModel;
        m_DeviceView = deviceView;
        m_AlertManager = alertManager;
        m_DeviceTree = deviceTree;
        m_LogListener = logListener;
        m_DeviceTable = deviceTable;
        m_NodeProvider = nodeProvider;
        m_ScriptEngineMap = scriptEngineMap;
        m_DataStore = dataStore;
        // Called last, so that every field is set before menu setup reads it.
        initMenus();
    }

    protected void initializeMenuHandlers()
    {
        m_ToolsMenuHandler = new ToolsMenuHandler(m_MainView, m_DeviceModel, m_ScriptEngineMap);
        addMenuHandler(m_ToolsMenuHandler);
        m_EditMenuHandler = new EditMenuHandler(m_MainView, m_DeviceModel, m_DeviceView, m_AlertManager, m_DeviceTree,
            m_LogListener, m_DeviceTable, m_NodeProvider, m_ScriptEngineMap, m_DataStore);
        addMenuHandler(m_EditMenuHandler);
        // The cast requires the MainView passed in to be a MainScreen; any other MainView throws
        // ClassCastException here.
        m_EnableLogic = new EMWEnableDisableLogic((MainScreen) m_MainView);
    }

    protected void createMenuItems()
    {
        // Each item gets a resource key for its text, one for its mnemonic, an action name and a
        // handler built above. Rescan goes to the tools handler, and remove and alert destinations
        // go to the edit handler.
        m_RescanMenuItem = addMenuItem("MENU_ITEM_RESCAN", "MENU_ITEM_POPUP_RESCAN_MNEMONIC", "rescanDevice", m_ToolsMenuHandler);
        addSeparator();
        m_RemoveMenuItem = addMenuItem("MENU_ITEM_REMOVE", "MENU_ITEM_REMOVE_MNEMONIC", "removeDevice", m_EditMenuHandler);
        addSeparator();
        m_AlertDestinationMenuItem = addMenuItem("MENU_ITEM_ALERT_DESTINATIONS", "MENU_ITEM_POPUP_ALERT_DESTINATIONS_MNEMONIC",
            "editDestAlerts", m_EditMenuHandler);
    }

    protected void enableDisableMenuItems()
    {
        // getBitSet(null) runs first and its return value is not kept. Each item then takes its
        // enabled state from its own bit: RESCAN, REMOVE_DEVICE or CONFIGURE_DESTINATIONS.
        m_EnableLogic.getBitSet(null);
        m_RescanMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.RESCAN));
        m_RemoveMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.REMOVE_DEVICE));
        m_AlertDestinationMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.CONFIGURE_DESTINATIONS));
    }

    /**
     * Text and mnemonic characters for keys are looked up in SalsaResource.
     */
    protected String getString(String key)
    {
        return SalsaResource.getString(key);
    }

    protected char getChar(String key)
    {
        return SalsaResource.getChar(key);
    }
}
