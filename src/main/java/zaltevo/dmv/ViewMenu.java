package zaltevo.dmv;

import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;

import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;

/** This is a subclass of the BaseMenu which implements
 * all the <i>View</i> menu functionality for the
 * MainWindow of the Device Status View.
 *
 * @see			MainView
 * @see			BaseMenu
 * @see			ViewMenuHandler
 */
public class ViewMenu extends BaseMenu
{
     /** Public reference to the JMenuItem
     * to select the <i>view by name</i>
     * (default) view.
     *
     */
    public JMenuItem		m_ByNameMenuItem;

     /** Public reference to the JMenuItem
     * to select the <i>view by status</i>
     * display of Devices.
     *
     */
    public JMenuItem		m_ByStatusMenuItem;

     /** Public reference to the JMenuItem
     * to select the <i>view by management type</i>
     * display of Devices.
     *
     */
    public JMenuItem		m_ByServerMenuItem;

     /** Public reference to the JMenuItem
     * to select the <i>view by description</i>
     * display of Devices.
     *
     */
    public JMenuItem		m_ByCommentMenuItem;

     /** Public reference to the JMenuItem
     * to handle partially managed devices.
     *
     */
    public JMenuItem		m_PartiallyManagedItem;

     /** The Window in which the MainView
     * resides.
     *
     */
    private Window		m_Parent;

     /** The MainView by which this Menu
     * is created, containing it.
     *
     */
    private MainView		m_MainView;

     /** Provides access to the discovered
     * nodes for the ViewMenuHandler.
     *
     */
    private NodeProvider	m_NodeProvider;

     /** The DeviceTable sorted by the
     * view menu items.
     *
     */
    private DeviceTable		m_DeviceTable;

     /** Passed to the ViewMenuHandler for
     * adding devices.
     *
     */
    private EditMenuHandler	m_EditMenuHandler;

     /** ViewMenuHandler for this ViewMenu.
     *
     *  @see		ViewMenuHandler
     */
    private ViewMenuHandler	m_ViewHandler;

     /** EMWEnableDisableLogic for this ViewMenu.
     *
     *  @see		EMWEnableDisableLogic
     */
    private EMWEnableDisableLogic m_EnableLogic;

    /** Constructor for the super class.
     *
     */
    public ViewMenu (ActionHandlerRedirector topLevelRedirector)
    {
	super (topLevelRedirector,
	       SalsaResource.getString ("MENU_VIEW"),
	       SalsaResource.getChar ("MENU_VIEW_MNEMONIC"));
    }

    /** Initialization method; stores the references
     *  and builds the menu.
     *
     */

    public void init (MainView		m_MainView,
		      DeviceTable	m_DeviceTable,
		      NodeProvider	m_NodeProvider,
		      DmvDataStore	mainStore,
		      EditMenuHandler	m_EditMenuHandler)

    {
	// The parent window comes from the MainView, so m_MainView must not be null; a null view fails
	// here, before any other field is stored.
	this.m_Parent = m_MainView.getContainingWindow();
	this.m_MainView = m_MainView;
	this.m_NodeProvider = m_NodeProvider;
	this.m_DeviceTable = m_DeviceTable;
	this.m_EditMenuHandler = m_EditMenuHandler;
	// All references must be assigned before initMenus(), because initializeMenuHandlers() builds
	// the ViewMenuHandler and the enable logic from these fields.
	initMenus();
    }

    /**
     * Routes key lookups in the shared menu code to SalsaResource, so labels and mnemonics come
     * from this module's resources.
     */
    protected String getString (String key)
    {
	return SalsaResource.getString (key);
    }

    protected char getChar (String key)
    {
	return SalsaResource.getChar (key);
    }

    /**
     * Every item is bound to m_ViewHandler, which is only assigned in initializeMenuHandlers().
     * That method must run before this one, or the items are created with a null handler.
     */
    protected void createMenuItems()
    {
	// current view items and action listeners
	ButtonGroup modeGroup = new ButtonGroup();

	// The action strings must match the public method names of ViewMenuHandler; they are the same
	// values as its VIEW_* and PARTIALLY_MANAGED constants.
	m_ByNameMenuItem = addMenuItem ("MENU_ITEM_BYNAME",
					"MENU_ITEM_BYNAME_MNEMONIC",
					"viewByName",
					m_ViewHandler);
	m_ByStatusMenuItem = addMenuItem ("MENU_ITEM_BYSTATUS",
					  "MENU_ITEM_BYSTATUS_MNEMONIC",
					  "viewByStatus",
					  m_ViewHandler);
	m_ByServerMenuItem = addMenuItem ("MENU_ITEM_BYSERVER",
					  "MENU_ITEM_BYSERVER_MNEMONIC",
					  "viewByManagementType",
					  m_ViewHandler);
	m_ByCommentMenuItem = addMenuItem ("MENU_ITEM_BYDESCRIPTION",
					   "MENU_ITEM_BYDESCRIPTION_MNEMONIC",
					   "viewByComment",
					   m_ViewHandler);

	addSeparator();

	// handle partially managed devices
	m_PartiallyManagedItem =
	    addMenuItem ("MENU_ITEM_PARTIALLY_MANAGED",
			 "MENU_ITEM_PARTIALLY_MANAGED_MNEMONIC",
			 "partiallyManagedDevice",
			 m_ViewHandler);

	// Declare a group for the view menu items
	ButtonGroup	viewGroup = new ButtonGroup();
	// Only the four sort items share a group, so selecting one deselects the others. The
	// partially-managed item stays outside the group and never affects which sort is selected.
	viewGroup.add (m_ByNameMenuItem);
	viewGroup.add (m_ByStatusMenuItem);
	viewGroup.add (m_ByServerMenuItem);
	viewGroup.add (m_ByCommentMenuItem);
    }

    protected void enableDisableMenuItems ()
    {
	// The bit set must be computed before the getBit() reads below; they reflect only the state
	// captured by this call.
	m_EnableLogic.getBitSet (null);

	// Bits 5 to 9 map one to one onto the five items in menu order; changing the item order or the
	// logic's bit layout must be done on both sides.
	m_ByNameMenuItem.setEnabled		(m_EnableLogic.getBit (EMWEnableDisableLogic.BY_NAME));
	m_ByStatusMenuItem.setEnabled		(m_EnableLogic.getBit (EMWEnableDisableLogic.BY_STATUS));
	m_ByServerMenuItem.setEnabled		(m_EnableLogic.getBit (EMWEnableDisableLogic.BY_MANAGEMENT_TYPE));
	m_ByCommentMenuItem.setEnabled		(m_EnableLogic.getBit (EMWEnableDisableLogic.BY_COMMENT));
	m_PartiallyManagedItem.setEnabled	(m_EnableLogic.getBit (EMWEnableDisableLogic.PARTIALLY_MANAGED));

    }

    protected void initializeMenuHandlers()
    {
	// add view actions
	m_ViewHandler = new ViewMenuHandler (m_MainView,
					     m_DeviceTable,
					     m_NodeProvider,
					     m_EditMenuHandler);
	addMenuHandler (m_ViewHandler);

	// initialize Enable/Disable Logic ...
	m_EnableLogic = new EMWEnableDisableLogic ((MainScreen)m_MainView);
    }
}
