package zaltevo.dmv;

import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Class ToolsMenu
 * 
 * Creates and manages the Tools menu.
 */
public class ToolsMenu extends BaseMenu
{

  // Instance of menu items
  public JMenuItem         m_AutoDiscoveryMenuItem;
  /**
   * Each menu item stays null until createMenuItems runs, which happens inside init.
   */
  public JMenuItem         m_RescanMenuItem;
  
  public JMenuItem         m_ManageMenuItem;
  public JMenuItem         m_ExecuteScriptMenuItem;
  /**
   * This item is null unless ENABLE_LOAD_CONFIGURATION is true.
   */
  public JMenuItem         m_LoadConfigMenuItem;
  

  // Instances of the view classes
  private MainView         m_MainView;
  private DeviceModel      m_DeviceModel;
  private HashMap          m_ScriptEngineMap;
  
  // Primary window for setting dialog boxes
  private Window           m_Parent;

  // Instances of menu handlers and enable/disable logic class
  protected  EMWEnableDisableLogic m_EnableLogic;

  // Enable ability to load configuration file.
  private final boolean  ENABLE_LOAD_CONFIGURATION = 
                         SalsaResource.getString("ENABLE_LOAD_CONFIGURATION").
                                       equalsIgnoreCase("true");
  
  // Keep track of whether or not the Enter-key listener has been registered
  // so we don't double-up.
  private boolean m_EnterKeyListenerRegistered = false;

  // Handler instance
  protected ToolsMenuHandler m_MenuHandler;

  /**
   * ToolsMenu constructor.
   * 
   * @param actionRedirector - a redirector for handling selections and 
   *                           key operations.
   */
  public ToolsMenu(ActionHandlerRedirector actionRedirector)
  {
    // Only the title and mnemonic are set here. init must be called before the menu is used, or
    // the handler and enable logic stay null.
    super(actionRedirector, 
          SalsaResource.getString("MENU_TOOLS"), 
          SalsaResource.getChar("MENU_TOOLS_MNEMONIC"));
  }

  /**
   * init
   *
   * Initializes the class variables
   * 
   * @param mainView         - main view
   * @param deviceModel      - device data/status model
   * @param scriptEngineMap  - hash map of script engine windows.
   */
  public void init(MainView      mainView,
                   DeviceModel   deviceModel,
                   HashMap       scriptEngineMap)
  {
    // mainView must be a MainScreen, because initializeMenuHandlers and enableKeyboardCommands
    // cast it to one.
    m_Parent          = mainView.getContainingWindow();
    m_MainView        = mainView;
    m_DeviceModel     = deviceModel;
    m_ScriptEngineMap = scriptEngineMap;
    // The fields above are assigned before initMenus, because the handler and enable logic are
    // built from them.
    initMenus();
  }

  /**
   * Create the Tools menu items.
   * 
   */
  public void createMenuItems()
  {
    // Every item goes to one handler; the third argument is the action string that handler
    // receives.
    m_AutoDiscoveryMenuItem = addMenuItem("MENU_ITEM_AUTO_DISCOVER",
                                          "MENU_ITEM_POPUP_AUTO_DISCOVER_MNEMONIC",
                                          "autoDiscover", 
                                          m_MenuHandler);
    
    m_RescanMenuItem = addMenuItem("MENU_ITEM_RESCAN",
                                   "MENU_ITEM_POPUP_RESCAN_MNEMONIC",
                                   "rescanDevice",
                                   m_MenuHandler);
    addSeparator();

    m_ManageMenuItem = addMenuItem("MENU_ITEM_MANAGE",
                                   "MENU_ITEM_MANAGE_MNEMONIC",
                                   "manageDevice",
                                   m_MenuHandler);
    addSeparator();
    
    m_ExecuteScriptMenuItem = addMenuItem("MENU_ITEM_EXECUTE_SCRIPT",
                                          "MENU_ITEM_EXECUTE_SCRIPT_MNEMONIC",
                                          "startScriptEngine", m_MenuHandler);
    
    // This is the same flag test as in enableDisableMenuItems; when it is false the item stays
    // null.
    if (ENABLE_LOAD_CONFIGURATION)
      m_LoadConfigMenuItem = addMenuItem("MENU_ITEM_LOAD_CONFIG",
                                         "MENU_ITEM_LOAD_CONFIG_MNEMONIC",
                                         "loadConfiguration",
                                         m_MenuHandler);
  }
  
  /**
   * Method getMenuHandler
   * 
   * Accessor used to return the instance of the ToolsMenuHandler.
   *
   * @return ToolsMenuHandler instance
   */
  public ToolsMenuHandler getMenuHandler()
  {
    // The result is null until init has run.
    return m_MenuHandler;
  }


  /**
   * Method enableKeyboardCommands
   * 
   * Enables the keyboard listeners triggered by the specified tables,
   * for the binding of the key to the menu handler.  Beginning with
   * Enter for Manage.
   * 
   */
  public void enableKeyboardCommands()
  {
    // Find out which enables/disables apply... Enter key for Manage, first.
    m_EnableLogic.getBitSet(null);

    // Need access to the device table and tree for the enter key command.
    MainScreen mainScreen = (MainScreen) m_MainView;

    // MANAGE_DEVICE also enables the Manage menu item, so the Enter key and the item are always
    // on or off together.
    if (m_EnableLogic.getBit(EMWEnableDisableLogic.MANAGE_DEVICE))
    {
      // If enabled, check if registered already and compensate.
      if (!m_EnterKeyListenerRegistered)
      {
        // Enable the enter key 'Manage' on both tables...
        mainScreen.getDeviceView().getDeviceTable().
               registerKeyboardAction( m_MenuHandler, "manageDevice", 
                   KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,false),
                   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // The tree is bound only WHEN_FOCUSED, while the table uses
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Enter in the tree fires only when the tree itself
        // has focus.
        mainScreen.getDeviceView().getDeviceTree().
              registerKeyboardAction( m_MenuHandler, "manageDevice", 
                   KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,false),
                   JComponent.WHEN_FOCUSED);

        // Indicate so we don't double-up for later executions.
        m_EnterKeyListenerRegistered = true;
      }
    }
    else
    {
      // Not enabled - check if enabled previously.
      if (m_EnterKeyListenerRegistered)
      {
        // Remove the key listener.        
        mainScreen.getDeviceView().getDeviceTable().unregisterKeyboardAction(
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false));

        // Both components are unregistered together, because they were registered together and one
        // flag tracks them both.
        mainScreen.getDeviceView().getDeviceTree().unregisterKeyboardAction(
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false));

        // Ready to allow re-registration in a later use.
        m_EnterKeyListenerRegistered = false;
      }
    }
    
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

    // Enable/disable as appropriate...    
    m_AutoDiscoveryMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.AUTO_DISCOVER));
    // Bits 10 to 14 map in order to Auto discover, Rescan, Manage, Execute script and Load
    // configuration.
    m_RescanMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.RESCAN));

    m_ManageMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.MANAGE_DEVICE));
 
    m_ExecuteScriptMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.EXECUTE_SCRIPT));
    
    // This check must match the one in createMenuItems, or a null item would be dereferenced.
    if (ENABLE_LOAD_CONFIGURATION)
      m_LoadConfigMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.LOAD_STORAGE_ARRAY_CONFIG));

  }

  /**
   * Initialize the menu item handler.
   */
  protected void initializeMenuHandlers()
  {
    // Menu item handler for the Tools items
    m_MenuHandler = new ToolsMenuHandler(m_MainView, m_DeviceModel, 
                                        m_ScriptEngineMap);
    // Handler registration must happen before createMenuItems, which passes m_MenuHandler to every
    // item.
    addMenuHandler(m_MenuHandler);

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
    // Lookups go through SalsaResource, as in StorageArrayPopupMenu.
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

}  // End of ToolsMenu class
