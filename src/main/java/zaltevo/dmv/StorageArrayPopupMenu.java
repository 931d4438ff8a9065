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
 * Class StorageArrayPopupMenu
 * 
 * Creates and manages the popup menu for a selected table row,
 * including a sub-set of the Edit menu items.
 */
public class StorageArrayPopupMenu extends BaseMenu
{

  // Popup menu items
  // - Tools section
  public  JMenuItem m_ManageDeviceMenuItem;
  /**
   * These fields are public so outside code can reach the items directly. Each stays null until
   * createMenuItems runs.
   */
  public  JMenuItem m_ExecuteScriptMenuItem;
  /**
   * This item is created only when ENABLE_LOAD_CONFIGURATION is true; otherwise it stays null and
   * every use must test the same flag.
   */
  public  JMenuItem m_LoadConfigMenuItem;
  // - Edit section
  public  JMenuItem m_RemoveMenuItem;
  public  JMenuItem m_AlertDestinationMenuItem;
  public  JMenuItem m_CommentMenuItem;

  // Private instance variables
  // - Instances of the view classes
  private MainView              m_MainView;
  private DeviceModel           m_DeviceModel;
  private DeviceView            m_DeviceView;
  private AlertManager          m_AlertManager;
  private DeviceTree            m_DeviceTree;
  private MainLogListener       m_LogListener;
  private DeviceTable           m_DeviceTable;
  private DmvDataStore          m_DataStore;
  // - Instances for script engine use
  private HashMap               m_ScriptEngineMap;
  private NodeProvider          m_NodeProvider;
  // - primary window for setting dialog boxes
  private Window                m_Parent;
  // Help broker of the main view
  private HelpBroker            m_HelpBroker;

  // Instances of menu handlers and enable/disable logic class
  protected ToolsMenuHandler    m_ToolsMenuHandler;
  protected EditMenuHandler     m_EditMenuHandler;
  /**
   * This is built in initializeMenuHandlers and is null before then.
   */
  protected EMWEnableDisableLogic m_EnableLogic;

  // Enable ability to load configuration file.
  private final boolean  ENABLE_LOAD_CONFIGURATION = 
                         SalsaResource.getString("ENABLE_LOAD_CONFIGURATION").
                                       equalsIgnoreCase("true");
  
  /**
   * StorageArrayPopupMenu Constructor
   * 
   * @param actionRedirector - a redirector for handling selections and 
   *                           key operations.
   * @param mainView
   * @param deviceModel
   * @param deviceView
   * @param alertManager
   * @param deviceTree
   * @param logListener
   * @param deviceTable
   * @param nodeProvider
   * @param scriptEngineMap
   * @param dataStore
   */
  public StorageArrayPopupMenu(ActionHandlerRedirector actionRedirector,
                               MainView              mainView, 
                               DeviceModel           deviceModel,
                               DeviceView            deviceView,
                               AlertManager          alertManager,
                               DeviceTree            deviceTree,
                               MainLogListener       logListener,
                               DeviceTable           deviceTable,
                               NodeProvider          nodeProvider,
                               HashMap               scriptEngineMap,
                               DmvDataStore          dataStore)
  {
    // A popup has no visible title or mnemonic, so blank placeholders are passed to the base menu.
    super(actionRedirector, " ", ' ');           
    
    m_Parent          = mainView.getContainingWindow();
    m_MainView        = mainView;
    // Help broker of the main view
    m_HelpBroker      = m_MainView.getHelpBroker();
    m_DeviceModel     = deviceModel;
    m_DeviceView      = deviceView;
    m_AlertManager    = alertManager;
    m_DeviceTree      = deviceTree;
    m_LogListener     = logListener;
    m_NodeProvider    = nodeProvider;
    m_ScriptEngineMap = scriptEngineMap;
    m_DeviceTable     = deviceTable;

    // The data store is passed on to the Edit menu handler
    m_DataStore = dataStore;

    // initMenus must run after every field above is assigned. The handlers it builds take these
    // references, and the menu items take those handlers.
    initMenus();
  }

  /**
   * Create the popup menu items.
   * 
   */
  public void createMenuItems()
  {
    
    // Manage Device
    // Execute Script
    // Load Configuration
    m_ManageDeviceMenuItem = addMenuItem("MENU_ITEM_MANAGE", 
                                         "MENU_ITEM_MANAGE_MNEMONIC",
                                         "manageDevice", m_ToolsMenuHandler);
    // The separator comes right after Manage, so Manage sits alone in the first group.
    addSeparator();
    m_ExecuteScriptMenuItem = addMenuItem("MENU_ITEM_EXECUTE_SCRIPT",
                                          "MENU_ITEM_EXECUTE_SCRIPT_MNEMONIC",
                                          "startScriptEngine", 
                                          m_ToolsMenuHandler);
    
    // The flag is read once per instance when fields initialize, so a change to the resource does
    // not affect existing menus.
    if (ENABLE_LOAD_CONFIGURATION)
      m_LoadConfigMenuItem = addMenuItem("MENU_ITEM_LOAD_CONFIG", 
                                         "MENU_ITEM_LOAD_CONFIG_MNEMONIC",
                                         "loadConfiguration",
                                          m_ToolsMenuHandler);

    // From the Edit menu...
    // section: Remove, Alert destinations, Comment 
    addSeparator();
    // The Remove, Alert destination and Comment items go to the Edit handler, which is the only
    // one that holds the data store.
    m_RemoveMenuItem             = addMenuItem("MENU_ITEM_REMOVE",
                                               "MENU_ITEM_REMOVE_MNEMONIC",
                                               "removeDevice",
                                               m_EditMenuHandler);
    addSeparator();
    m_AlertDestinationMenuItem   = addMenuItem("MENU_ITEM_ALERT_DESTINATIONS",
                                               "MENU_ITEM_POPUP_ALERT_DESTINATIONS_MNEMONIC",
                                               "editDestAlerts",
                                               m_EditMenuHandler);
    addSeparator();
    m_CommentMenuItem            = addMenuItem("MENU_ITEM_COMMENT",
                                               "MENU_ITEM_COMMENT_MNEMONIC",
                                               "editDeviceComment",
                                               m_EditMenuHandler);
  }
  
  /**
   * enableDisableMenuItems
   * 
   * Use the EnableDisableLogic to apply the 'can be enabled' criteria
   * to the controlling BitSet, and then enable/disable the menu items
   * accordingly.
   */
  protected void enableDisableMenuItems()
  {
    // Find out which enables apply.
    m_EnableLogic.getBitSet(null);

    // Enable/disable as appropriate, from the Edit section... 
    m_AlertDestinationMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.CONFIGURE_DESTINATIONS));
    // The bit numbers are shared with ToolsMenu: 12, 13 and 14 mean the same items in both menus.
    // Keep the two in step.
    m_CommentMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.COMMENT));
    
    // ... from the Tool section...
    m_ManageDeviceMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.MANAGE_DEVICE));
    m_ExecuteScriptMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.EXECUTE_SCRIPT));
    
    // This must use the same test as in createMenuItems, or the null item would throw here.
    if (ENABLE_LOAD_CONFIGURATION)
      m_LoadConfigMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.LOAD_STORAGE_ARRAY_CONFIG));


    // Enable the Remove menu item...
    m_RemoveMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.REMOVE_DEVICE));
  }
  
  /**
   * Initialize the menu item handlers.
   */
  protected void initializeMenuHandlers()
  {
    // Menu item handler for the Tools items
    m_ToolsMenuHandler = new ToolsMenuHandler(m_MainView, 
                                              m_DeviceModel, 
                                              m_ScriptEngineMap);
    // Registering the handler lets the base menu dispatch the action strings given in
    // createMenuItems, such as "manageDevice".
    addMenuHandler(m_ToolsMenuHandler);

    // Menu item handler for the Edit items
    m_EditMenuHandler = new EditMenuHandler(m_MainView, 
                                            m_DeviceModel, 
                                            m_DeviceView, 
                                            m_AlertManager,
                                            m_DeviceTree, 
                                            m_LogListener,
                                            m_DeviceTable,
                                            m_NodeProvider,
                                            m_ScriptEngineMap,
                                            m_DataStore);
    // The Edit handler gets the same model, view and script map as the Tools handler, so both act
    // on one shared state.
    addMenuHandler(m_EditMenuHandler);

    // Create the enable criteria object, using the MainScreen type.
    m_EnableLogic = new EMWEnableDisableLogic((MainScreen)m_MainView);

  }

  /**
   * Method getString
   * 
   * Parameters:
   * @param key - resource key
   * 
   * Returns: String 
   */
  protected String getString(String key)
  {
    // Key lookups all go through SalsaResource, so the popup's text and mnemonics come from the
    // same resources as the main menus.
    return SalsaResource.getString(key);
  }

  /**
   * Method getChar
   * 
   * Parameters:
   * @param key - resource key
   *               
   * Returns: char
   */
  protected char getChar(String key)
  {
    // This returns the mnemonic char for a key that names a mnemonic resource.
    return SalsaResource.getChar(key);
  }

}  // End of StorageArrayPopupMenu class
