package zaltevo.dmv;

import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SAPathInfo;
import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.trace.Trace;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.help.HelpBroker;

/** ViewMenuHandler handles the <i>View</i> menu
 *  actions, providing a method for each
 *  Menu Item.
 *
 *  @see		MainView
 *  @see		ViewMenu
 */
public class ViewMenuHandler extends AbstractActionMenuHandler
{
	/** Action name for sorting the
	* data table by name.
	*
	*/
	public static final String VIEW_NAME = "viewByName";

	/** Action name for sorting the
	* data table by status.
	*
	*/
	public static final String VIEW_STATUS = "viewByStatus";

	/** Action name for sorting the
	* data table by management type.
	*
	*/
	public static final String VIEW_MANAGE_TYPE = "viewByManagementType";

	/** Action name for sorting the
	* data table by comment.
	*
	*/
	public static final String VIEW_COMMENT = "viewByComment";

	/** Action name for handling partially
	* managed devices.
	*
	*/
	public static final String PARTIALLY_MANAGED = "partiallyManagedDevice"; 

	/** Operation ID for the Default DeviceTable sorting
	* based on Name of the devices.
	*
	*/
	public static final int TASK_VIEW_NAME = 1;

	/** Operation ID for the Default DeviceTable sorting
	* based on Status of the devices.
	*
	*/
	public static final int TASK_VIEW_STATUS = 2;

	/** Operation ID for the Default DeviceTable sorting
	* based on management type of the devices.
	*
	*/
	public static final int TASK_VIEW_MANAGE_TYPE = 3;

	/** Operation ID for the Default DeviceTable sorting
	* based on Comment of the devices.
	*
	*/
	public static final int TASK_VIEW_COMMENT = 4;

	/** Operation ID for handling partially
	* managed devices.
	*
	*/
	public static final int TASK_PARTIALLY_MANAGED = 5;

	/** The window in which the MainView
	* resides.
	*
	*/
	Window		m_Parent;

	/** The MainView that owns this handler.
	*
	*/
	MainView	m_MainView;

	/** Provides the incomplete paths of
	* partially managed devices.
	*
	*/
	NodeProvider	m_NodeProvider;

	/** The help broker which will be used
	* for showing the help dialogs.
	*
	*/
	HelpBroker	m_HelpBroker;

	/** The DeviceTable which will be
	* sorted.
	*
	*/
	DeviceTable	m_DeviceTable;

	/** Used to add a device after the
	* incomplete path dialog.
	*
	*/
	EditMenuHandler	m_EditMenuHandler;

	/** A further HelpBroker reference;
	* not assigned by this class.
	*
	*/
	HelpBroker	m_MainHelpBroker;

	public	ViewMenuHandler (MainView	mainView,
				 DeviceTable	deviceTable,
				 NodeProvider	nodeProvider,
				 EditMenuHandler editMenuHandler)
	{
		// The parent window and help broker are read once here, so later changes in the MainView
		// are not seen by the dialog.
		m_Parent = mainView.getContainingWindow();
		m_MainView = mainView;
		m_HelpBroker = m_MainView.getHelpBroker();
		m_NodeProvider = nodeProvider;
		m_DeviceTable = deviceTable;
		m_EditMenuHandler = editMenuHandler;
	}

	/** Sorts the DeviceTable by name of
	* the devices in the table.
	*
	*/
	public void viewByName ()
	{
		// The task is recorded so windowClosed() can tell which action opened a window.
		setCurrentTask(TASK_VIEW_NAME);
		setCurrentTaskDescription(VIEW_NAME);
		int	column = DeviceTableModel.NAME_COLUMN;
		// The model column is converted to the view index because the user may have moved columns;
		// sorting by the raw model index would sort the wrong column. JTable returns -1 here when
		// the column is not shown.
		column = m_DeviceTable.convertColumnIndexToView(column);
		m_DeviceTable.setSortOnColumn (column, true);
	}

	/** Sorts the DeviceTable by status of
	* the devices in the table.
	*
	*/
	public void viewByStatus ()
	{
		setCurrentTask(TASK_VIEW_STATUS);
		setCurrentTaskDescription(VIEW_STATUS);
		// Model column 2 holds status; model column 1 is not used by any view action.
		int	column = DeviceTableModel.STATUS_COLUMN;
		column = m_DeviceTable.convertColumnIndexToView(column);
		m_DeviceTable.setSortOnColumn (column, true);
	}

	/** Sorts the DeviceTable by management type of
	* the devices in the table.
	*
	*/
	public void viewByManagementType ()
	{
		setCurrentTask(TASK_VIEW_MANAGE_TYPE);
		setCurrentTaskDescription(VIEW_MANAGE_TYPE);
		int	column = DeviceTableModel.SERVER_COLUMN;
		column = m_DeviceTable.convertColumnIndexToView(column);
		m_DeviceTable.setSortOnColumn (column, true);
	}

	/** Sorts the DeviceTable by description of
	* the devices in the table.
	*
	*/
	public void viewByComment ()
	{
		setCurrentTask(TASK_VIEW_COMMENT);
		setCurrentTaskDescription(VIEW_COMMENT);
		int	column = DeviceTableModel.DESCRIPTION_COLUMN;
		column = m_DeviceTable.convertColumnIndexToView(column);
		m_DeviceTable.setSortOnColumn (column, true);
	}

	/** Handles partially managed devices by
	* showing the incomplete path dialog.
	*
	*/
	public void partiallyManagedDevice()
	{
		// The paths are fetched before the task is set, but the task is recorded even when there
		// is nothing to show.
		SAPathInfo[] iArray = m_NodeProvider.getIncompletePath();
		setCurrentTask(TASK_PARTIALLY_MANAGED);
		setCurrentTaskDescription(PARTIALLY_MANAGED);
		// A null or empty result opens no dialog, so windowClosed() never runs for this action.
		if((null!=iArray) && (0!=iArray.length))
		{
			IncompletePathDialog dialog = new IncompletePathDialog(m_HelpBroker, m_Parent, iArray);
			// This handler listens for the dialog closing; the follow-up action happens in
			// windowClosed(), not after setVisible().
			dialog.addWindowListener(this);
			dialog.setVisible(true);
		}
	}

	/** Adds a device when the incomplete path
	*   dialog was closed with result 1.
	*
	*/
	private void incompletePathDialog(WindowEvent e)
	{
		int		result;
		// The cast assumes the closed window is an IncompletePathDialog; any other window closing
		// while this task is current throws ClassCastException.
		IncompletePathDialog source = (IncompletePathDialog)e.getWindow();
		result = source.getResult();
		// Only result 1 leads to adding a device; every other result closes the dialog without
		// action.
		if(1 == result)
		{
			m_EditMenuHandler.addDevice();
		}
	}

	/** Invoked when a window has been closed.
	*/
	public void windowClosed(WindowEvent e)
	{
		// Dispatch depends on the current task at close time. Any task other than
		// TASK_PARTIALLY_MANAGED is only traced.
		switch(getCurrentTask())
		{
			case TASK_PARTIALLY_MANAGED:
				incompletePathDialog(e);
				break;
			default:
				Trace.println(81, "Unknown task for ViewMenuHandler.windowClosed");
				break;
		}
	}

}
