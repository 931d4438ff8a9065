/*
 * Runs the actions of a tools menu: automatic discovery, rescanning one selected server, launching
 * a storage array's management application, and opening the script and saved-configuration frames.
 * Discovery and rescan first show an OK confirmation and then run on their own threads. A device
 * launch goes from manageDevice to launchMgrWindow, which may first show a Yes notice, and then to
 * startApp, which runs the launch as a BackgroundTask. That task reports back through done and
 * handleException, which pick their follow-up by the task id stored with setCurrentTask. The
 * callbacks rely on m_Device and m_DeviceType, which must be set before the task starts.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.InternalResource;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.ServerNode;
import zaltevo.dmv.util.ExceptionHandler;
import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.trace.Trace;
import zaltevo.v0910api01.shared.BackgroundTask;
import zaltevo.v0910api01.shared.BackgroundTaskComplete;
import zaltevo.v0910api01.shared.BusyWindow;
import zaltevo.v0910api01.shared.MessageBox;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.help.HelpBroker;
import javax.swing.SwingUtilities;

public class ToolsMenuHandler extends AbstractActionMenuHandler implements
		BackgroundTaskComplete, ActionListener {
	/**
	 * Action command names. actionPerformed compares against MANAGE_DEVICE, and each flow stores
	 * its name with setCurrentTaskDescription.
	 */
	public static final String AUTO_DISCOVERY = "autoDiscover";
	public static final String RESCAN = "rescanDevice";
	public static final String MANAGE_DEVICE = "manageDevice";
	public static final String EXECUTE_SCRIPT = "startScriptEngine";
	public static final String LOAD_SA_CONFIG = "loadConfiguration";

	/**
	 * Task ids stored with setCurrentTask. done and handleException switch on them to choose a
	 * follow-up.
	 */
	public static final int TASK_AUTO_DISCOVERY = 1;
	public static final int TASK_RESCAN = 2;
	public static final int TASK_MANAGE_DEVICE = 3;
	public static final int TASK_EXECUTE_SCRIPT = 4;
	public static final int TASK_LOAD_SA_CONFIG = 5;

	/**
	 * Cascade bounds for manager windows: offsets run from 25 to 250 in steps of 25, for ten
	 * positions in all.
	 */
	private static final int STARTING_SAM_XY = 25;
	private static final int ENDING_SAM_XY = 250;
	private static final int SAM_XY_INCREMENT = 25;
	/**
	 * Next cascade offset. It is static, so every handler instance shares it, and startApp updates
	 * it only while holding the class lock.
	 */
	static int m_SamLocation = STARTING_SAM_XY;

	private static final int DEVICE_TYPE_UNKNOWN = 0;
	private static final int DEVICE_TYPE_SA = 1;

	private BusyWindow m_BusyWindow;

	Window m_Parent;
	MainView m_MainView;
	DeviceModel m_DeviceModel;
	HashMap m_ScriptEngineMap;
	/**
	 * Device passed to the last startApp call. The completion callbacks read it to name the device
	 * in their messages.
	 */
	DomainNode m_Device;
	/**
	 * Set by manageDevice. It is read later by launchMgrWindow, startApp and the callbacks, and
	 * messages and titles are only filled in for DEVICE_TYPE_SA.
	 */
	int m_DeviceType = DEVICE_TYPE_UNKNOWN;
	Window m_MainFrame;
	HelpBroker m_MainHelpBroker;

	/**
	 * Thread of the most recent rescan, replaced on each confirmed rescan.
	 */
	RescanThread m_RescanThread;

	public ToolsMenuHandler(MainView mv, DeviceModel dm, HashMap sem) {
		m_MainView = mv;
		m_MainHelpBroker = m_MainView.getHelpBroker();
		m_DeviceModel = dm;
		m_ScriptEngineMap = sem;
	}

	/**
	 * Asks for confirmation and starts discovery only if the dialog closes with OK. The current
	 * task is set inside the listener, so a cancelled dialog leaves it unchanged.
	 */
	public void autoDiscover() {
		MessageBox confirmDialog = new MessageBox(m_MainView
				.getContainingWindow(),
				SalsaResource.getString("TITLE_AUTO_DISCOVER_CONFIRM"),
				SalsaResource.getString("MESSAGE_AUTO_DISCOVER_CONFIRM"),
				SalsaResource.getIcon(this.getClass(),
						"ICON_AUTO_DISCOVER_CONFIRM"),
				7, 10);
		confirmDialog.setVisible(true);

		// The listener acts only when the dialog closes with OK. For any other response,
		// nothing is started.
		confirmDialog.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent event) {
				MessageBox sourceObj = (MessageBox) event.getSource();
				if (sourceObj.getResponse() == MessageBox.RESPONSE_OK) {
					setCurrentTask(TASK_AUTO_DISCOVERY);
					setCurrentTaskDescription(AUTO_DISCOVERY);
					initiateAutoDiscovery();
				}
			}
		});
	}

	/**
	 * Marks discovery as the main screen's long-running operation before starting the thread. This
	 * requires m_MainView to be a MainScreen, otherwise the cast throws ClassCastException.
	 */
	public void initiateAutoDiscovery() {
		((MainScreen) m_MainView).setLongRunningOperation(TASK_AUTO_DISCOVERY);
		((MainScreen) m_MainView).m_EditMenu.enableKeyboardCommands();
		new AutoDiscoveryThread(m_MainView, m_DeviceModel).start();
	}

	/**
	 * Confirms, then rescans the first selected device node. At least one node must be selected,
	 * and its domain node must be a ServerNode, or the index or the cast fails.
	 */
	public void rescanDevice() {
		MessageBox confirmDialog = new MessageBox(m_MainView
				.getContainingWindow(),
				SalsaResource.getString("TITLE_RESCAN_CONFIRM"),
				SalsaResource.getString("MESSAGE_RESCAN_CONFIRM"),
				SalsaResource.getIcon(this.getClass(), "ICON_RESCAN_CONFIRM"),
				7, 10);
		confirmDialog.setVisible(true);

		confirmDialog.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent event) {
				MessageBox sourceObj = (MessageBox) event.getSource();
				if (sourceObj.getResponse() == MessageBox.RESPONSE_OK) {
					setCurrentTask(TASK_RESCAN);
					setCurrentTaskDescription(RESCAN);
					((MainScreen) m_MainView)
							.setLongRunningOperation(TASK_RESCAN);
					((MainScreen) m_MainView).m_EditMenu
							.enableKeyboardCommands();
					DeviceNode node = m_MainView.getDeviceView()
							.getSelectedNodes()[0];
					// The handler itself is passed in, because RescanThread is a static nested
					// class with no implicit outer reference.
					m_RescanThread = new RescanThread(ToolsMenuHandler.this,
							(ServerNode) node.getDomainNode());
					m_RescanThread.start();
				}
			}
		});
	}

	/**
	 * Clears the long-running marker by passing -1, which is not one of the task ids. RescanThread
	 * calls it from its finally block, so it runs on success and on failure.
	 */
	private void rescanCompleted() {
		((MainScreen) m_MainView).setLongRunningOperation(-1);
	}

	private class RescanDomainChangeListener implements DomainChangeListener {
		//
		// RescanDomainChangeListener is used to receive domain change events
		// during a device rescan operation.
		//
		public void domainChanged(DomainChangeEvent event) {
			// Only event types 4 and 6 change the progress label. All other event types are
			// ignored.
			switch (event.getEventType()) {
			case 4:
				m_MainView.getProgressLabel().setMessage(
						SalsaResource.getString("GUI_DISCOVERY_NO_NEW_DEVICES_FOUND"));
				break;
			case 6:
				m_MainView.getProgressLabel().setMessage(SalsaResource.getString("GUI_DISCOVERY_RESCAN_COMPLETED"));
				break;
			}
		}
	}

	/**
	 * Refreshes one server node off the event thread. Its two listeners feed the progress label
	 * and bar while the refresh runs, and both are removed once it ends.
	 */
	static class RescanThread extends Thread {

		private ServerNode m_Server;
		private NodeProvider m_NodeProvider;
		private final ToolsMenuHandler toolsMenuHandler;

		public RescanThread(ToolsMenuHandler toolsMenuHandler,
				ServerNode serverNode) {
			this.toolsMenuHandler = toolsMenuHandler;
			m_Server = serverNode;
			m_NodeProvider = toolsMenuHandler.m_DeviceModel.getNodeProvider();
			setName(this.getClass().getName());
		}

		public void run() {
			Object[] objArray = new Object[2];
			String text = null;

			DMVProgressLabel progressLabel = toolsMenuHandler.m_MainView
					.getProgressLabel();
			DMVProgressBar progressBar = toolsMenuHandler.m_MainView
					.getProgressBar();
			// RescanDomainChangeListener is an inner class, so it must be created through a
			// handler instance to reach that handler's m_MainView.
			RescanDomainChangeListener domainChangeListener = toolsMenuHandler.new RescanDomainChangeListener();
			GUIOperationProgressListener operationProgressListener = new GUIOperationProgressListener(
					progressBar);

			progressLabel.setProgressing(true);
			objArray[0] = m_Server.getName();
			text = MessageFormat.format(SalsaResource
					.getString("GUI_DISCOVERY_PERFORMING_RESCAN_FMT"), objArray);
			progressLabel.setMessage(text);
			// The bar starts at 10 so some progress shows before the provider reports any.
			progressBar.setProgressValue(10);
			// Both listeners are registered before refreshNode, so events raised during the
			// refresh reach them.
			m_NodeProvider.addDomainChangeListener(domainChangeListener);
			m_NodeProvider
					.addOperationProgressListener(operationProgressListener);

			try {
				m_NodeProvider.refreshNode(m_Server);
			} catch (final Exception e) {
				if (Trace.isTracing(39)) {
					Trace.printf(39,
							"Rescan np.refreshNode produced exception: %s\n", e
									.toString());
				}
				// The alert is created on the Swing event thread rather than on this worker
				// thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						MessageBox alertDialog = new MessageBox(
								toolsMenuHandler.m_MainView
										.getContainingWindow(),
								SalsaResource
										.getString("GUI_MESSAGE_REFRESH_NODE_FAILED_TITLE"),
								SalsaResource
										.getString("GUI_MESSAGE_REFRESH_NODE_FAILED_MESSAGE"),
								2, 4, 10);
						alertDialog.setVisible(true);

					}
				});
				progressLabel.setMessage(SalsaResource
						.getString("GUI_MESSAGE_EXCEPTION_REFRESH_NODE_LABEL"));
				// On failure the bar is cleared here and cleared again in finally.
				progressBar.clearBar();
				return;
			} finally {
				// Short pause before teardown. An interrupt during the sleep is ignored and
				// teardown continues.
				try {
					Thread.sleep(50);
				} catch (InterruptedException ex) {
				}
				progressLabel.setProgressing(false);
				m_NodeProvider.removeDomainChangeListener(domainChangeListener);
				m_NodeProvider
						.removeOperationProgressListener(operationProgressListener);
				// Runs on both paths, so the main screen's long-running marker is always cleared
				// after the listeners are removed.
				toolsMenuHandler.rescanCompleted();
				progressBar.clearBar();
			}
		}
	}

	/**
	 * Acts only on MANAGE_DEVICE, and only when exactly one node is selected. Any other command or
	 * selection size does nothing here.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals(MANAGE_DEVICE)
				&& m_MainView.getDeviceView().getSelectedNodes().length == 1) {
			manageDevice();
		}
	}

	//
	// manageDevice will get called if the user selects manage device. It
	// will determine what device type is selected and vector control to some
	// other method which will launch that device's management application.
	//
	public void manageDevice() {
		DomainNode device = null;

		// The task is recorded before the null check. A selected node without a domain node
		// returns with TASK_MANAGE_DEVICE still set.
		setCurrentTask(TASK_MANAGE_DEVICE);
		setCurrentTaskDescription(MANAGE_DEVICE);
		((MainScreen) m_MainView).m_ToolsMenu.enableKeyboardCommands();

		device = m_MainView.getDeviceView().getSelectedNodes()[0]
				.getDomainNode();
		if (device == null) {
			return;
		}

		// Only node type 2 maps to DEVICE_TYPE_SA. Any other type leaves the device unknown, so no
		// manager is launched.
		if (device.getNodeType() == 2) {
			m_DeviceType = DEVICE_TYPE_SA;
		} else {
			m_DeviceType = DEVICE_TYPE_UNKNOWN;
		}

		if (m_DeviceType != DEVICE_TYPE_UNKNOWN) {
			launchMgrWindow(device);
		}
	}

	/**
	 * Decides whether to start the manager at once, after a Yes from a notice, or not at all.
	 * manageDevice calls it only for DEVICE_TYPE_SA, so the SA branches below fill in the title
	 * and message.
	 */
	private void launchMgrWindow(final DomainNode device) {
		boolean inhibit = false;
		String title = null;
		String message = null;

		// An unmanageable device gets an error box and nothing is started.
		if (!device.isManageable()) {
			if (m_DeviceType == DEVICE_TYPE_SA) {
				title = SalsaResource
						.getString("TITLE_INVOKE_MANAGEMENT_CLASS_FAILED");
				message = SalsaResource
						.getString("MESSAGE_INVOKE_MANAGEMENT_CLASS_FAILED")
						+ device.getName();
			}
			MessageBox msgBox = new MessageBox(m_MainView
					.getContainingWindow(), title, message,
					2, 4, 10);
			msgBox.setVisible(true);
			return;
		}

		// Notices are shown only when the manager is not running yet. If it is already running,
		// inhibit stays false and startApp is called directly.
		if (!device.isManagementAppRunning()) {
			if (m_DeviceType == DEVICE_TYPE_SA
					&& ((SADeviceNode) device).hasIncompletePath()) {

				// When a notice dialog is shown, the immediate start is suppressed. The app then
				// starts only from that dialog's close handler, and only when the response is
				// Yes.
				inhibit = true;
				MessageBox msgBox = new MessageBox(m_MainView
						.getContainingWindow(),
						SalsaResource
								.getString("TITLE_PARTIALLY_MANAGED_NOTICE"),
						SalsaResource
								.getString("LABEL_PARTIALLY_MANAGED_NOTICE"),
						3, 23, 10);

				msgBox.setHelpID(m_MainHelpBroker, "incomplete_path");
				msgBox.setVisible(true);

				msgBox.addWindowListener(new WindowAdapter() {

					public void windowClosed(WindowEvent e) {
						MessageBox sourceObj = (MessageBox) e.getSource();
						if (sourceObj.getResponse() != MessageBox.RESPONSE_YES) {
							return;
						}
						startApp(device);
					}
				});
			}
			// Checked only when the incomplete-path notice is not shown, so one notice at most can
			// call startApp.
			else if (device.getStatus() == 4) {
				// Like the incomplete-path case, this suppresses the direct start. startApp then
				// runs only from this dialog's close handler, and only on Yes.
				inhibit = true;
				if (m_DeviceType == DEVICE_TYPE_SA) {
					title = SalsaResource
							.getString("TITLE_UNRESPONSIVE_STORAGE_ARRAY");
					message = SalsaResource
							.getString("LABEL_SAM_UNRESPONSIVE_STORAGE_ARRAY");
				}

				MessageBox msgBox = new MessageBox(m_MainView
						.getContainingWindow(), title, message,
						3, 23, 10);

				msgBox.setHelpID(m_MainHelpBroker, "recover_unresp_SA");
				msgBox.setVisible(true);

				msgBox.addWindowListener(new WindowAdapter() {

					public void windowClosed(WindowEvent e) {
						MessageBox sourceObj = (MessageBox) e.getSource();
						if (sourceObj.getResponse() != MessageBox.RESPONSE_YES) {
							return;
						}
						startApp(device);
					}
				});
			}
		}
		// Reached with inhibit true only when a notice was shown. In that case the notice's
		// listener is the only path to startApp.
		if (!inhibit) {
			startApp(device);
		}
	}

	/**
	 * Records the device for the callbacks and shows loading progress and the busy window only if
	 * the manager is not running yet. It then always starts a BackgroundTask that invokes the
	 * management app, with this handler as the completion target.
	 */
	final void startApp(final DomainNode device) {
		Object[] messageArgs = new Object[5];
		String message = null;

		// It must be assigned before the task starts, because performOp and the callbacks read
		// m_Device and not the parameter.
		m_Device = device;
		if (!device.isManagementAppRunning()) {
			m_MainView.getProgressLabel().setProgressing(true);
			messageArgs[0] = device.getName();
			if (m_DeviceType == DEVICE_TYPE_SA) {
				message = MessageFormat.format(SalsaResource
						.getString("MESSAGE_SAM_LOADING"), messageArgs);
			}
			m_MainView.getProgressLabel().setMessage(message);
			m_MainView.displayBusyWindow(true);
		}

		new BackgroundTask(this) {
			public void performOp() throws Exception {
				Throwable throwable = null;
				Exception exception = null;
				int x;

				// cascade the window position of each launched manager
				synchronized (ToolsMenuHandler.class) {
					// Takes the current offset and advances it. For example, x = 250 leaves 275,
					// which is above 250, so the next launch gets 25 again. The class lock keeps
					// concurrent launches from taking the same offset.
					x = m_SamLocation;
					m_SamLocation += SAM_XY_INCREMENT;
					if (m_SamLocation > ENDING_SAM_XY) {
						m_SamLocation = STARTING_SAM_XY;
					}
				}

				try {
					if (m_DeviceType == DEVICE_TYPE_SA) {
						((SADeviceNode) m_Device).invokeManagementApp(x, x);
					}
				} catch (Throwable t) {
					throwable = t;
					if (t instanceof Exception) {
						exception = (Exception) throwable;
						// Codes 10 and 5 are rethrown unchanged so handleManageDeviceException can
						// show their specific dialogs.
						if (exception instanceof NodeProviderException) {
							NodeProviderException npe = (NodeProviderException) exception;
							if (npe.getErrorCode() == 10
									|| npe.getErrorCode() == 5)
								throw npe;
						}
						if (Trace.isTracing(40))
							Trace.printStackTrace(40, exception);
						// Any other Exception is replaced by a plain Exception whose message is
						// the original class name, and a non-Exception throwable is treated the
						// same way below.
						throw new Exception(exception.getClass().getName());
					}
					if (Trace.isTracing(40))
						Trace.printStackTrace(40, throwable);
					throw new Exception(throwable.getClass().getName());
				}
			}
		}.start();
	}

	/**
	 * Maps a launch failure to a dialog. Error code 10 shows a management-class-not-found message
	 * with version details, code 5 shows an instantiation failure, other NodeProviderException
	 * codes show an unknown-error box, and any other exception goes to ExceptionHandler. In every
	 * case the progress label then shows the launch-error message.
	 */
	public void handleManageDeviceException(Exception exception) {
		Object[] messageArgs = new Object[5];
		String message = null;
		String title = null;
		String startingString = null;

		// The busy window is hidden first so it does not stay up behind the error dialog.
		m_MainView.displayBusyWindow(false);
		if (exception instanceof NodeProviderException) {
			NodeProviderException ne = (NodeProviderException) exception;
			if (ne.getErrorCode() == 10) {
				if (m_DeviceType == DEVICE_TYPE_SA) {
					title = SalsaResource.getString("TITLE_START_APP_FAILED");
					messageArgs[0] = VersionStamp.getVersion();
					messageArgs[1] = m_Device.getName();
					messageArgs[2] = ((SADeviceNode) m_Device).getFWVersion();
					messageArgs[3] = ((SADeviceNode) m_Device).getAppVersion();
					messageArgs[4] = ((SADeviceNode) m_Device)
							.getManagementClassName();
					message = MessageFormat.format(InternalResource
							.getString("MANAGEMENT_CLASS_NOT_FOUND"), messageArgs);
				}
				MessageBox alertDialog = new MessageBox(m_MainView
						.getContainingWindow(), title, message,
						2, 4, 10);
				alertDialog.setVisible(true);
			} else if (ne.getErrorCode() == 5) {
				messageArgs[0] = m_Device.getName();
				if (m_DeviceType == DEVICE_TYPE_SA) {
					message = MessageFormat.format(InternalResource
							.getString("CLASS_INSTANTIATION_EXCEPTION"),
							messageArgs);
					title = SalsaResource.getString("TITLE_START_APP_FAILED");
				}
				MessageBox alertDialog = new MessageBox(m_MainView
						.getContainingWindow(), title,
						message, 2, 5, 10);
				alertDialog.setHelpID(m_MainHelpBroker,
						"recover_unresp_SA");
				alertDialog.setVisible(true);
			} else {
				messageArgs[0] = ne.getMessage();
				messageArgs[1] = m_Device.getName();
				if (m_DeviceType == DEVICE_TYPE_SA) {
					title = SalsaResource.getString("TITLE_START_APP_FAILED");
					message = MessageFormat.format(SalsaResource.getString("MESSAGE_SAM_UNKNOWN_ERROR"),
							messageArgs);
				}
				MessageBox alertDialog = new MessageBox(m_MainView
						.getContainingWindow(), title,
						message, 2, 5, 10);
				alertDialog.setHelpID(m_MainHelpBroker, "dmw.start_error");
				alertDialog.setVisible(true);
			}
		} else {
			// For exceptions wrapped in performOp, this message is the class name of the original
			// throwable.
			messageArgs[0] = exception.getMessage();
			messageArgs[1] = m_Device.getName();
			if (m_DeviceType == DEVICE_TYPE_SA) {
				message = MessageFormat.format(SalsaResource.getString("MESSAGE_SAM_UNKNOWN_ERROR"), messageArgs);
				startingString = SalsaResource
						.getString("OPERATION_START_APP");
				ExceptionHandler.showDialog(m_MainView.getContainingWindow(),
						exception, message,
						startingString, "recover_unresp_SA", m_MainHelpBroker,
						(SADeviceNode) m_Device);
			}
		}
		// The first slot is reused for the device name in the final label message, whichever
		// branch ran.
		messageArgs[0] = m_Device.getName();
		if (m_DeviceType == DEVICE_TYPE_SA) {
			message = MessageFormat.format(SalsaResource.getString("MESSAGE_SAM_LAUNCH_ERROR"), messageArgs);
		}
		m_MainView.getProgressLabel().setMessage(message);
		m_MainView.getProgressLabel().setProgressing(false);
	}

	/**
	 * Success follow-up for a launch: hides the busy window and reports the launched device by the
	 * name stored in m_Device.
	 */
	public void manageDeviceDone() {
		Object[] messageArgs = new Object[2];
		String message = null;

		m_MainView.displayBusyWindow(false);
		messageArgs[0] = m_Device.getName();
		if (m_DeviceType == DEVICE_TYPE_SA) {
			message = MessageFormat.format(SalsaResource.getString("MESSAGE_SAM_LAUNCHED"), messageArgs);
		}
		m_MainView.getProgressLabel().setMessage(message);
		m_MainView.getProgressLabel().setProgressing(false);
	}

	/**
	 * Opens the frame for executing a script.
	 */
	public void startScriptEngine() {
		new ExecuteScript(m_MainView, m_DeviceModel, m_ScriptEngineMap)
				.startFrame();
	}

	/**
	 * Opens the frame for loading a saved SA configuration.
	 */
	public void loadConfiguration() {
		new LoadConfig(m_MainView, m_DeviceModel, m_ScriptEngineMap)
				.startFrame();
	}

	/**
	 * Completion callback. Only TASK_MANAGE_DEVICE has a follow-up step. The other tasks only hide
	 * the busy window.
	 */
	public void done() {
		hideBusyWindow();
		switch (getCurrentTask()) {
		case TASK_AUTO_DISCOVERY:
			break;
		case TASK_RESCAN:
			break;
		case TASK_MANAGE_DEVICE:
			manageDeviceDone();
			break;
		case TASK_EXECUTE_SCRIPT:
			break;

		case TASK_LOAD_SA_CONFIG:
			break;
		}
	}

	/**
	 * Failure callback, dispatched the same way as done. Only a manage-device failure produces a
	 * dialog.
	 */
	public void handleException(Exception exception) {
		hideBusyWindow();
		switch (getCurrentTask()) {
		case TASK_AUTO_DISCOVERY:
			break;
		case TASK_RESCAN:
			break;
		case TASK_MANAGE_DEVICE:
			handleManageDeviceException(exception);
			break;
		case TASK_EXECUTE_SCRIPT:
			break;
		case TASK_LOAD_SA_CONFIG:
			break;
		}
	}

	/**
	 * Hides the busy window only if one has been set. When the field is null, nothing happens.
	 */
	private void hideBusyWindow() {
		if (m_BusyWindow != null)
			m_BusyWindow.setVisible(false);
	}
}
