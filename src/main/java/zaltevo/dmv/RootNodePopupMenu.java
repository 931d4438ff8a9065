package zaltevo.dmv;

import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;

import java.awt.Window;
import java.util.HashMap;

import javax.help.HelpBroker;
import javax.swing.JMenuItem;

/**
 * This is a custom JPopupMenu that is displayed when the user does
 * a right-click menu on the top-level (root) node of the DeviceTree.
 */
public class RootNodePopupMenu extends BaseMenu
{

    public JMenuItem m_AutoDiscoveryMenuItem;
    public JMenuItem m_AddDeviceMenuItem;
    public JMenuItem m_ConfigureGlobalMenuItem;
    public JMenuItem m_AlertDestinationMenuItem;

    private Window m_Parent;
    private MainView m_MainView;
    private DeviceModel m_DeviceModel;
    private DeviceView m_DeviceView;
    private AlertManager m_AlertManager;
    private DeviceTree m_DeviceTree;
    private MainLogListener m_LogListener;
    private NodeProvider m_NodeProvider;
    private HelpBroker m_HelpBroker;
    private HashMap m_ScriptEngineMap;
    private DeviceTable m_DeviceTable;
    private DmvDataStore m_DataStore;

    protected ToolsMenuHandler m_ToolsMenuHandler;
    protected EditMenuHandler m_EditMenuHandler;
    protected EMWEnableDisableLogic m_EnableLogic;

    /**
     * Constructor for the RootNodePopupMenu.  Stores references to the
     * classes that are used repeatedly and passes parameters to the parent
     * BaseMenu constructor.  Calls to initialize the menu as well.
     *
     * @param a_Redirector The ActionHandlerRedirector that is used to callback
     * the MenuHandlers contained within.
     *
     * @param a_MainView The GDMV MainView.
     *
     * @param a_DeviceModel The data model for the ComponentTree.
     *
     * @param a_DeviceView The top level view manager.
     *
     * @param a_AlertManager The AlertManager to attach to the DeviceModels
     * created in response to a menu command.
     *
     * @param a_DeviceTree The DeviceTree that contains this menu.
     *
     * @param a_LogListener The listener for DMVLogEvents.
     *
     * @param a_DeviceTable The DeviceTable that is attached to the DeviceView.
     *
     * @param a_NodeProvider The NodeProvider that is used to manage low level
     * communication to the devices.
     *
     * @param a_ScriptEngineMap The map of ScriptEngines for each of the
     * DeviceModels.
     *
     * @param a_DataStore The underlying persistent datastore.
     */
    public RootNodePopupMenu( ActionHandlerRedirector a_Redirector,
			      MainView a_MainView,
			      DeviceModel a_DeviceModel,
			      DeviceView a_DeviceView,
			      AlertManager a_AlertManager,
			      DeviceTree a_DeviceTree,
			      MainLogListener a_LogListener,
			      DeviceTable a_DeviceTable,
			      NodeProvider a_NodeProvider,
			      HashMap a_ScriptEngineMap,
			      DmvDataStore a_DataStore )
    {
        super( a_Redirector );

        // The parent window and HelpBroker are taken from the MainView once at construction.
        this.m_Parent = a_MainView.getContainingWindow();
        this.m_MainView = a_MainView;
        this.m_HelpBroker = this.m_MainView.getHelpBroker();
        this.m_DeviceModel = a_DeviceModel;
        this.m_DeviceView = a_DeviceView;
        this.m_AlertManager = a_AlertManager;
        this.m_DeviceTree = a_DeviceTree;
        this.m_LogListener = a_LogListener;
        this.m_NodeProvider = a_NodeProvider;
        this.m_ScriptEngineMap = a_ScriptEngineMap;
        this.m_DeviceTable = a_DeviceTable;
        this.m_DataStore = a_DataStore;

        // Must run after all fields are set, since building the menu creates handlers from these
        // references.
        initMenus();
    }

    /**
     * Creates all of the individual menu items and separators and adds
     * them to the menu.
     *
     * @override createMenuItems() in class BaseMenu
     *
     * @return void
     */
    public void createMenuItems()
    {
	// Items are added in display order; separators split discovery, device adding and the alert
	// settings.
	m_AutoDiscoveryMenuItem =
	    addMenuItem("MENU_ITEM_AUTO_DISCOVER",
			"MENU_ITEM_POPUP_AUTO_DISCOVER_MNEMONIC",
			"autoDiscover",
			this.m_ToolsMenuHandler);

	addSeparator();

	m_AddDeviceMenuItem =
	    addMenuItem("MENU_ITEM_ADD",
			"MENU_ITEM_ADD_MNEMONIC",
			"addDevice",
			this.m_EditMenuHandler);

	addSeparator();

	m_ConfigureGlobalMenuItem =
	    addMenuItem("MENU_ITEM_ALERT_GLOBALS",
			"MENU_ITEM_ALERT_GLOBALS_MNEMONIC",
			"editGlobalAlerts",
			this.m_EditMenuHandler);

	m_AlertDestinationMenuItem =
	    addMenuItem("MENU_ITEM_ALERT_DESTINATIONS",
			"MENU_ITEM_POPUP_ALERT_DESTINATIONS_MNEMONIC",
			"editDestAlerts",
			this.m_EditMenuHandler);
    }

    /**
     * This method ensure the menu items are enabled/disabled correctly.
     */
    protected void enableDisableMenuItems()
    {
	// Load the enable/disable bits into the logic, then turn the
	// menu items on/off based on those bits.

	this.m_EnableLogic.getBitSet(null);

	// Each item is enabled from a fixed bit index in EMWEnableDisableLogic: 10 for auto discovery,
	// 0 for adding a device, 2 and 3 for the two alert dialogs.
	this.m_AutoDiscoveryMenuItem.setEnabled(
	   this.m_EnableLogic.getBit(EMWEnableDisableLogic.AUTO_DISCOVER));

	this.m_AddDeviceMenuItem.setEnabled(
	   this.m_EnableLogic.getBit(EMWEnableDisableLogic.ADD_DEVICE));

	//     [Global Alerts...]
	//     [Destination Alerts...]

	this.m_ConfigureGlobalMenuItem.setEnabled(
		this.m_EnableLogic.getBit(EMWEnableDisableLogic.CONFIGURE_GLOBAL));
	this.m_AlertDestinationMenuItem.setEnabled(
		this.m_EnableLogic.getBit(EMWEnableDisableLogic.CONFIGURE_DESTINATIONS));
    }

    /**
     * Defines the MenuHandlers needed by this menu (ToolsMenuHandler and
     * EditMenuHandler) and initializes them. Also creates the logic (contained
     * in EMWEnableDisableLogic) for enabling/disabling the menus.
     *
     * @return void
     */
    protected void initializeMenuHandlers()
    {
	// Initialize menu subclass handlers
        this.m_ToolsMenuHandler = new ToolsMenuHandler(this.m_MainView, this.m_DeviceModel,
						       this.m_ScriptEngineMap);
        addMenuHandler(this.m_ToolsMenuHandler);
	// The Edit handler receives every shared model and view object because the add device and
	// alert items act on them.
	this.m_EditMenuHandler = new EditMenuHandler(this.m_MainView,
						     this.m_DeviceModel,
						     this.m_DeviceView,
						     this.m_AlertManager,
						     this.m_DeviceTree,
						     this.m_LogListener,
						     this.m_DeviceTable,
						     this.m_NodeProvider,
						     this.m_ScriptEngineMap,
						     this.m_DataStore);
	addMenuHandler(this.m_EditMenuHandler);

        // Initialize the EnableDisableLogic Object
        this.m_EnableLogic = new EMWEnableDisableLogic((MainScreen)this.m_MainView);
    }

    /**
     * This method returns the localized resource string defined by
     * <i>a_Id</i> in the resource bundle by deferencing the static
     * <i>SalsaResource</i> class.
     *
     * @param a_Id The key for the localized String as defined
     * in the resource bundle
     *
     * @return String The localized String.
     */
    protected String getString(String a_Id)
    {
	// Delegates so the BaseMenu item keys resolve through the application's resource bundle.
	return SalsaResource.getString(a_Id);
    }

    /**
     * This method returns the first character of a localized
     * resource String defined by <i>a_Id</i>in the resource
     * bundle by dereferencing the static <i>SalsaResource</i> class.
     *
     * @param a_Id The key for the localized String as defined
     * in the resource bundle
     *
     * @return char The first character of this String
     */
    protected char getChar(String a_Id)
    {
	// Used for menu mnemonics; the key names a resource whose first character becomes the
	// mnemonic.
	return SalsaResource.getChar(a_Id);
    }
}
