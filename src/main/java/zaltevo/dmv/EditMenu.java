/*
 * Builds the application's Edit menu and a trimmed popup copy of it, and keeps both menus and two
 * keyboard shortcuts in step with the current enable state. After construction, init stores the
 * shared collaborators and calls initMenus. initializeMenuHandlers creates one EditMenuHandler and
 * one EMWEnableDisableLogic, and the popup instance reuses both. enableDisableMenuItems and
 * enableKeyboardCommands both call getBitSet(null) and then read the same ADD_DEVICE and
 * REMOVE_DEVICE bits, so menu items and the Insert and Delete keys follow the same rules.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.help.HelpBroker;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class EditMenu extends BaseMenu {

    //
    // "Edit" menu items.
    //
    public JMenuItem                            m_AddMenuItem;
    public JMenuItem                            m_RemoveMenuItem;
    public JMenuItem                            m_ConfigureMenuItem;
    public JMenuItem                            m_AlertDestinationsMenuItem;
    public JMenuItem                            m_CommentMenuItem;
    public JMenuItem                            m_ExitMenuItem;

    /**
     * Assigned only on the popup instance created by initializePopupMenu, so the main menu's copy
     * stays null.
     */
    public JMenuItem                            m_AutoDiscoveryMenuItem;

/////////////////////////////////////////////////////////////////////////
//
//  Declaration of instance variables
//
/////////////////////////////////////////////////////////////////////////

    private Window                          	m_Parent;
    private MainView                            m_MainView;
    private DeviceModel                         m_DeviceModel;
    private DeviceView                          m_DeviceView;
    private AlertManager                        m_AlertManager;
    private DeviceTree                          m_DeviceTree;
    private MainLogListener                     m_LogListener;
    private NodeProvider						m_NodeProvider;
    private HelpBroker                          m_HelpBroker;
    private HashMap								m_ScriptEngineMap;
    private DeviceTable							m_DeviceTable;
    private DmvDataStore						m_DataStore;
    /**
     * These flags record whether Insert and Delete are bound on the root pane, so
     * enableKeyboardCommands binds or unbinds a key only when its bit changes.
     */
    private boolean								m_InsertKeyListenerRegistered = false;
    private boolean								m_DeleteKeyListenerRegistered = false;
    
    /**
     * One handler instance is shared by the main menu and its popup, so both route the same action
     * commands to the same object.
     */
    protected EditMenuHandler                   m_MenuHandler;
    protected ToolsMenuHandler                  m_ToolsMenuHandler;
    protected EMWEnableDisableLogic             m_EnableLogic;

/////////////////////////////////////////////////////////////////////////
//
//  Constructors
//
/////////////////////////////////////////////////////////////////////////

    public EditMenu(ActionHandlerRedirector p_ActionHandlerRedirector) {
        // The menu label and mnemonic are read from resource keys through SalsaResource.
        super(p_ActionHandlerRedirector, SalsaResource.getString("MENU_EDIT"),
              SalsaResource.getChar("MENU_EDIT_MNEMONIC"));
   
    }

    /**
     * Must run before the menu is used: it fills every collaborator field that
     * initializeMenuHandlers and initializePopupMenu pass on to the handlers.
     */
    public void init(MainView p_MainView,
                     DeviceModel p_DeviceModel,
                     DeviceView p_DeviceView,
                     AlertManager p_AlertManager,
                     DeviceTree p_DeviceTree,
                     MainLogListener p_LogListener,
                     DeviceTable p_DeviceTable,
                     NodeProvider p_NodeProvider,
                     HashMap p_ScriptEngineMap, 
                     DmvDataStore p_DataStore) {
        // The parent window and help broker are both taken from the main view, so p_MainView must
        // not be null.
        m_Parent = p_MainView.getContainingWindow();
        m_MainView = p_MainView;
        m_HelpBroker = m_MainView.getHelpBroker();
        m_DeviceModel = p_DeviceModel;
        m_DeviceView = p_DeviceView;
        m_AlertManager = p_AlertManager;
        m_DeviceTree = p_DeviceTree;
        m_LogListener = p_LogListener;
        m_NodeProvider = p_NodeProvider;
        m_ScriptEngineMap = p_ScriptEngineMap;
        m_DeviceTable = p_DeviceTable;
        m_DataStore = p_DataStore;

        // Called last so that whatever initMenus builds sees all collaborators already assigned.
        initMenus();
    }

    // Constructor used only for popup menu
    public EditMenu() {
        // Leaves every collaborator null; initializePopupMenu sets the redirector, handler and
        // enable logic on this instance by hand.
        super();
    }

    public EditMenuHandler getMenuHandler() {
    	return m_MenuHandler;
    }

    /**
     * Needs m_EnableLogic, which initializeMenuHandlers creates, and needs m_MainView to be a
     * MainScreen because of the cast below.
     */
    public void enableKeyboardCommands() {
    	// getBitSet(null) is called before any getBit read, in the same order
    	// enableDisableMenuItems uses.
    	m_EnableLogic.getBitSet(null);
    	MainScreen tempMainview = (MainScreen) m_MainView;
    	
        if (m_EnableLogic.getBit(EMWEnableDisableLogic.ADD_DEVICE)) {
        	if (!m_InsertKeyListenerRegistered) {
        		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Insert fire "addDevice" on the shared
        		// handler while focus is anywhere inside the window's root pane.
        		tempMainview.getRootPane().registerKeyboardAction(m_MenuHandler, "addDevice", KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        		m_InsertKeyListenerRegistered = true;
        	}
        } else {
        	if (m_InsertKeyListenerRegistered) {
        		// Unbinding uses the same keystroke that was registered: Insert, no modifiers,
        		// fired on key press.
        		tempMainview.getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0, false));
        		m_InsertKeyListenerRegistered = false;
        	}
        }
        
        if (m_EnableLogic.getBit(EMWEnableDisableLogic.REMOVE_DEVICE)) {
        	if (!m_DeleteKeyListenerRegistered) {
        		// Delete is bound to "removeDevice" in the same way that Insert is bound to
        		// "addDevice".
        		tempMainview.getRootPane().registerKeyboardAction(m_MenuHandler, "removeDevice", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        		m_DeleteKeyListenerRegistered = true;
        	}
        } else {
        	if (m_DeleteKeyListenerRegistered) {
        		tempMainview.getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false));
        		m_DeleteKeyListenerRegistered = false;
        	}
        }

    }
    
/////////////////////////////////////////////////////////////////////////
//
//  Protected methods
//
/////////////////////////////////////////////////////////////////////////

    //--------------------------------------------------

    protected String getString(String p_MessageKey) {
        // Resource lookups go to SalsaResource, the same source the constructor uses for the menu
        // label.
        return SalsaResource.getString(p_MessageKey);
    }

    protected char getChar(String p_MessageKey) {
        return SalsaResource.getChar(p_MessageKey);
    }

    //--------------------------------------------------

    protected void createMenuItems() {
        // Add device
        m_AddMenuItem = addMenuItem("MENU_ITEM_ADD",
                                    "MENU_ITEM_ADD_MNEMONIC",
                                    "addDevice",
                                    m_MenuHandler);

        // Remove device
        m_RemoveMenuItem = addMenuItem("MENU_ITEM_REMOVE",
                                       "MENU_ITEM_REMOVE_MNEMONIC",
                                       "removeDevice",
                                       m_MenuHandler);

        // Separator
        addSeparator();

        // This item opens the global alert settings ("editGlobalAlerts"), even though the field
        // name says Configure.
        m_ConfigureMenuItem = addMenuItem("MENU_ITEM_ALERT_GLOBALS",
                                  "MENU_ITEM_ALERT_GLOBALS_MNEMONIC",
                                  "editGlobalAlerts",
                                  m_MenuHandler);

        // The mnemonic comes from the popup variant of the resource key.
        m_AlertDestinationsMenuItem = addMenuItem("MENU_ITEM_ALERT_DESTINATIONS",
                                  "MENU_ITEM_POPUP_ALERT_DESTINATIONS_MNEMONIC",
                                  "editDestAlerts",
                                  m_MenuHandler);


        addSeparator();

        // Comment
        m_CommentMenuItem = addMenuItem("MENU_ITEM_COMMENT",
                                        "MENU_ITEM_COMMENT_MNEMONIC",
                                        "editDeviceComment",
                                        m_MenuHandler);

        addSeparator();

        m_ExitMenuItem = addMenuItem("MENU_ITEM_EXIT",
                                     "MENU_ITEM_EXIT_MNEMONIC",
                                     "exitEMW",
                                     m_MenuHandler);
    }

    //--------------------------------------------------

    protected void enableDisableMenuItems() {
    	
    	m_EnableLogic.getBitSet(null);
    
    	// Each item's enabled state copies one bit. Exit has no bit here, so this method never
    	// changes it.
    	m_AddMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.ADD_DEVICE));
        m_RemoveMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.REMOVE_DEVICE));
        m_ConfigureMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.CONFIGURE_GLOBAL));
        m_AlertDestinationsMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.CONFIGURE_DESTINATIONS));
        m_CommentMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.COMMENT));

        // Only the popup instance has an auto-discovery item, and this check keeps the main menu
        // from reaching that null field.
        if (isPopupMenu()) {
            m_AutoDiscoveryMenuItem.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.AUTO_DISCOVER));
        }
    }

    //--------------------------------------------------

    protected void initializeMenuHandlers() {
        m_MenuHandler =
           new EditMenuHandler(m_MainView,
                               m_DeviceModel,
                               m_DeviceView,
                               m_AlertManager,
                               m_DeviceTree,
                               m_LogListener,
                               m_DeviceTable,
                               m_NodeProvider,
                               m_ScriptEngineMap,
                               m_DataStore);

        addMenuHandler(m_MenuHandler);

        // Both the main menu and the popup use this one enable-logic object, so the two always
        // read the same bits.
        m_EnableLogic = new EMWEnableDisableLogic((MainScreen) m_MainView);
    }

    //--------------------------------------------------

    protected BaseMenu initializePopupMenu() {

        // Built with the no-argument constructor, so this instance gets no collaborators of its
        // own, only the state copied in below.
        EditMenu popupMenu = new EditMenu();

        // Only used for the popup menu
        m_ToolsMenuHandler = new ToolsMenuHandler(m_MainView,
                                                  m_DeviceModel,
                                                  m_ScriptEngineMap);

        // The tools handler is added to this main instance's handlers, and the popup's
        // auto-discovery item sends "autoDiscover" to it.
        addMenuHandler(m_ToolsMenuHandler);

        // Clunky, but it works
        popupMenu.setActionHandlerRedirector(getActionHandlerRedirector());
        // The handler must be set before createMenuItems, because each addMenuItem call passes
        // m_MenuHandler.
        popupMenu.m_MenuHandler = m_MenuHandler;

        popupMenu.createMenuItems();
        popupMenu.m_EnableLogic = m_EnableLogic;
        // Only the four items dropped from the popup are unregistered from the shared redirector;
        // Add and alert destinations stay registered.
        getActionHandlerRedirector().unregisterMenuItem(popupMenu.m_ExitMenuItem);
        getActionHandlerRedirector().unregisterMenuItem(popupMenu.m_CommentMenuItem);
        getActionHandlerRedirector().unregisterMenuItem(popupMenu.m_ConfigureMenuItem);
        getActionHandlerRedirector().unregisterMenuItem(popupMenu.m_RemoveMenuItem);

        popupMenu.remove(popupMenu.m_CommentMenuItem);
        popupMenu.remove(popupMenu.m_ConfigureMenuItem);
        popupMenu.remove(popupMenu.m_RemoveMenuItem);
        // If each add call appends one component, the order is Add 0, Remove 1, separator 2,
        // globals 3, destinations 4, separator 5, Comment 6, separator 7, Exit 8. Removing
        // Comment, globals and Remove leaves Add, separator, destinations, separator, separator,
        // Exit, so indices 4 and then 3 are the two trailing separators. Removing the higher index
        // first keeps the lower one valid.
        popupMenu.remove(4); // line
        popupMenu.remove(3); // line
        popupMenu.remove(popupMenu.m_ExitMenuItem);

        // At index 1 the new item lands between Add and the separator, so the popup reads Add,
        // auto-discover, separator, alert destinations.
        popupMenu.m_AutoDiscoveryMenuItem =
           popupMenu.insertMenuItem("MENU_ITEM_AUTO_DISCOVER",  
                                    "MENU_ITEM_POPUP_AUTO_DISCOVER_MNEMONIC",
                                    m_ToolsMenuHandler,
                                    "autoDiscover",
                                    1);
	
        // The returned popup shares its redirector, handler and enable logic with this menu, so
        // enabling on either one uses the same state.
        return popupMenu;
    }

}
