package zaltevo.v0910api00.sam.configuration;

import zaltevo.trace.Trace;
import zaltevo.v0910api00.sam.jal.DriveInfo;
import zaltevo.v0910api00.sam.jal.ManagementOperationFailedException;
import zaltevo.v0910api00.sam.jal.StorageArrayFacade;
import zaltevo.v0910api00.sam.jal.StorageArrayListener;
import zaltevo.v0910api00.sam.util.BackgroundTaskAdapter;
import zaltevo.v0910api00.sam.util.ConfirmationDialog;
import zaltevo.v0910api00.sam.util.SelectionEvent;
import zaltevo.v0910api00.shared.ParentModalDialog;
import zaltevo.v0910api00.shared.TextAreaNoFocus;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

/**
 * The dialog that provides the hot spare options available to the user
 * according to what is currently selected.
 *
 */
public class HotSpareOptionsDialog extends ParentModalDialog implements ActionListener
{
    private static final int DEFAULT_TEXT_ROWS = 2;
    private static final int DEFAULT_TEXT_COLUMNS = 80;

	/**
	 * Note describing the hot spare options to the user
	 */
	private TextAreaNoFocus m_OptionsNoteTextArea;
	
	/**
	 * Radio buttons to allow the user to select an option for hot spare
	 * configuration.
	 */
	private JRadioButton m_ViewHotSpareCoverageButton,
	 				     m_AutoAssignHotSparesButton,
						 m_AssignHotSpareButton,
						 m_UnassignHotSpareButton;
						 
	/**
	 * Button group, only allows one radio button to be selected at a time.
	 */
	private ButtonGroup m_OptionsButtonGroup;
	 					 
	/**
	 * Descriptions for the radio buttons that allow the user to select an
	 * option pertaining to hot spares.
	 */
	private TextAreaNoFocus m_ViewHotSpareCoverageDescription,
	 				     m_AutoAssignDescription,
	 				     m_ManualAssignDescription,
						 m_ManualUnassignDescription;
						 				
	/**
	 * Buttons to indicate the user's selection should be acted upon, to
	 * close the dialog without performing any action, or to access help.
	 */
	private JButton m_OkButton, m_CancelButton, m_HelpButton;
	
	/**
	 * The parent of this dialog
	 */
	Window m_Parent;
	
	/**
	 * The storage array facade to obtain physical drive information from when
	 * performing an operation.
	 */
	StorageArrayFacade m_StorageArrayFacade;
	
	/**
	 * The listener that processes events sent to us by the storage array
	 */
	private StorageArrayListener m_StorageArrayListener;
	
	/**
	 * The current selection made in the physical view 
	 */
	SelectionEvent m_CurrentSelection;
	
	private DriveInfo[] m_PhysicalViewSelectedDrives;
	
	/**
	 * Dialog to ask the user for confirmation to unassign the selected drives
	 * as hot spares.
	 */
	private ConfirmationDialog m_UnassignConfirmationDialog;
	
    /**
     * The online help broker
     */
    HelpBroker m_HelpBroker;

	/**
 	 * A flag for the initial setVisible
 	 */
	private boolean m_IsInitialSetVisible;
	
	/**
 	 * Constructor
 	 * 
 	 * @param parent	The parent Window that created this Dialog
 	 * @param storageArrayFacade The storageArrayFacade instance
 	 * @param currentSelection represents what was selected in the physical view.
 	 * @param helpBroker The online help broker
 	 */
	public HotSpareOptionsDialog(Window parent, 
								StorageArrayFacade storageArrayFacade, 
								SelectionEvent currentSelection,
								HelpBroker helpBroker)
	{
		super(parent);
		int numberOptimalDrivesSelected = 0,
			numberFailedOrMissing = 0,
			numberAvailable = 0,
			numberHotSpareDrives = 0,
			numberInUseDrives = 0;
		Dimension m_OptionsPanelDimension = new Dimension(400, 380);
		Container c = getContentPane();
		JPanel dialogPanel = new JPanel();
		JPanel iconPanel = new JPanel();
		JPanel optionsPanel = new JPanel();
		JPanel buttonPanel = new JPanel(new FlowLayout());

		dialogPanel.setLayout(new BorderLayout());
		dialogPanel.setBackground(c.getBackground());
		m_Parent = parent;
		m_CurrentSelection = currentSelection;
		iconPanel.setLayout(new BorderLayout());
		optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
		optionsPanel.setPreferredSize(m_OptionsPanelDimension);
		m_HelpBroker = helpBroker;

		// Set radio button group
		m_OptionsButtonGroup = new ButtonGroup();
		c.setLayout(new BorderLayout());

		// Get the selected drives from the physical view, and determine its state
		m_PhysicalViewSelectedDrives = m_CurrentSelection.getDrives();
		// The selection flags act as booleans: each is set to 1 once any selected drive matches
		// and never reset, so a mix of drive states sets several at once. An empty selection
		// leaves all at 0, which the checks below treat separately through the array length.
		for (int count = 0; count < m_PhysicalViewSelectedDrives.length; count++)
		{
			// Any status value other than 1 marks the selection as holding a non-optimal drive;
			// despite its name, numberOptimalDrivesSelected set to 1 disables manual assign and
			// unassign and forces the coverage option.
			if(m_PhysicalViewSelectedDrives[count].getStatus().getValue() != 1)
			{
				numberOptimalDrivesSelected = 1;	
			}	
			// A drive that is not available is either a hot spare, possibly in use for another
			// drive, or counted as failed or missing.
			if(m_PhysicalViewSelectedDrives[count].getAvailable() == false)
			{
				if (m_PhysicalViewSelectedDrives[count].getHotSpare() == true)
				{
					numberHotSpareDrives = 1;
					// A non-null spared-for drive means this hot spare is currently standing in
					// for another drive, which blocks both manual assign and unassign.
					if (m_PhysicalViewSelectedDrives[count].getSparedForDriveInfo() != null)
					{
						numberInUseDrives = 1;
					}
				}
				else
				{
					// It was not available and not a hot spare.
					numberFailedOrMissing = 1;
				}
			}
			else
			{
				// It was available
				numberAvailable = 1;
			}
		}

		// label
		JLabel iconLabel = new JLabel(Resource.getIcon(this.getClass(), "ICON_HOT_SPARE_TOTAL_DRIVES"));
		iconLabel.setAlignmentX(LEFT_ALIGNMENT);

		// title Label
		// $JL-I18N$
		TextAreaNoFocus m_OptionsTitleLabel = new TextAreaNoFocus(
							Resource.getString("HOT_SPARE_OPTIONS_DESCRIPTION"), 
							DEFAULT_TEXT_ROWS,
							DEFAULT_TEXT_COLUMNS);
		m_OptionsTitleLabel.setBackground(dialogPanel.getBackground());
		m_OptionsTitleLabel.setAlignmentX(LEFT_ALIGNMENT);

		iconPanel.add(iconLabel, BorderLayout.WEST);
		iconPanel.add(m_OptionsTitleLabel, BorderLayout.CENTER);
		iconPanel.setAlignmentX(LEFT_ALIGNMENT);
		optionsPanel.add(iconPanel);

		// seperator
		optionsPanel.add(Box.createVerticalStrut(15));

		// options note for user
		// $JL-I18N$
		m_OptionsNoteTextArea = new TextAreaNoFocus(
							Resource.getString("HOT_SPARE_OPTIONS_NOTE_DESCRIPTION"), 
							DEFAULT_TEXT_ROWS,
							DEFAULT_TEXT_COLUMNS);
		m_OptionsNoteTextArea.setBackground(dialogPanel.getBackground());
		m_OptionsNoteTextArea.setAlignmentX(LEFT_ALIGNMENT);
		optionsPanel.add(m_OptionsNoteTextArea);

		// View Hot Spare Coverage Button
		// $JL-I18N$
		m_ViewHotSpareCoverageButton = new JRadioButton(Resource.getString("HOT_SPARE_OPTIONS_VIEW_COVERAGE_BUTTON"));
		m_ViewHotSpareCoverageButton.setMnemonic(Resource.getChar("HOT_SPARE_OPTIONS_VIEW_COVERAGE_MNEMONIC"));
		m_ViewHotSpareCoverageButton.addActionListener(this);
		m_OptionsButtonGroup.add(m_ViewHotSpareCoverageButton);
		optionsPanel.add(m_ViewHotSpareCoverageButton);

		// view coverage description
		// $JL-I18N$
		m_ViewHotSpareCoverageDescription = new TextAreaNoFocus(
							Resource.getString("HOT_SPARE_VIEW_COVERAGE_DESCRIPTION"), 
							DEFAULT_TEXT_ROWS,
							DEFAULT_TEXT_COLUMNS);
		m_ViewHotSpareCoverageDescription.setBackground(dialogPanel.getBackground());
		m_ViewHotSpareCoverageDescription.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		m_ViewHotSpareCoverageDescription.setAlignmentX(LEFT_ALIGNMENT);
		optionsPanel.add(m_ViewHotSpareCoverageDescription);

		// Auto Assign Hot Spare Button
		// $JL-I18N$
		m_AutoAssignHotSparesButton = new JRadioButton(Resource.getString("HOT_SPARE_OPTIONS_AUTO_ASSIGN_BUTTON"));
		m_AutoAssignHotSparesButton.setMnemonic(Resource.getChar("HOT_SPARE_AUTOMATIC_ASSIGN_MNEMONIC"));
		m_AutoAssignHotSparesButton.addActionListener(this);
		m_OptionsButtonGroup.add(m_AutoAssignHotSparesButton);
		optionsPanel.add(m_AutoAssignHotSparesButton);

		// automatic assign description
		// $JL-I18N$
		m_AutoAssignDescription = new TextAreaNoFocus(
							Resource.getString("HOT_SPARE_AUTO_ASSIGN_DESCRIPTION"), 
							DEFAULT_TEXT_ROWS,
							DEFAULT_TEXT_COLUMNS);
		m_AutoAssignDescription.setBackground(dialogPanel.getBackground());
		m_AutoAssignDescription.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		m_AutoAssignDescription.setAlignmentX(LEFT_ALIGNMENT);
		optionsPanel.add(m_AutoAssignDescription);

		// Manual Assign Hot Spares Button
		// $JL-I18N$
		m_AssignHotSpareButton = new JRadioButton(Resource.getString("HOT_SPARE_OPTIONS_MANUAL_ASSIGN_BUTTON"));
		m_AssignHotSpareButton.setMnemonic(Resource.getChar("HOT_SPARE_MANUAL_ASSIGN_MNEMONIC"));
		m_AssignHotSpareButton.addActionListener(this);
		m_OptionsButtonGroup.add(m_AssignHotSpareButton);
		optionsPanel.add(m_AssignHotSpareButton);

		// Manual assign needs a non-empty selection made only of optimal, available drives; one
		// hot spare, in-use spare, or failed or missing drive in the selection disables it.
		if(m_PhysicalViewSelectedDrives.length == 0
			|| numberOptimalDrivesSelected == 1
			|| numberFailedOrMissing == 1
			|| numberHotSpareDrives == 1
			|| numberInUseDrives == 1)
		{
			m_AssignHotSpareButton.setEnabled(false);
		}

		// manual assign description
		// $JL-I18N$
		m_ManualAssignDescription = new TextAreaNoFocus(
							Resource.getString("HOT_SPARE_MANUAL_ASSIGN_DESCRIPTION"), 
							DEFAULT_TEXT_ROWS,
							DEFAULT_TEXT_COLUMNS);
		m_ManualAssignDescription.setBackground(dialogPanel.getBackground());
		m_ManualAssignDescription.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		m_ManualAssignDescription.setAlignmentX(LEFT_ALIGNMENT);
		optionsPanel.add(m_ManualAssignDescription);

		// Manual Unassign Hot Spares Button
		// $JL-I18N$
		m_UnassignHotSpareButton = new JRadioButton(Resource.getString("HOT_SPARE_OPTIONS_MANUAL_UNASSIGN_BUTTON"));
		m_UnassignHotSpareButton.setMnemonic(Resource.getChar("HOT_SPARE_UNASSIGN_MNEMONIC"));
		m_UnassignHotSpareButton.addActionListener(this);
		m_OptionsButtonGroup.add(m_UnassignHotSpareButton);
		optionsPanel.add(m_UnassignHotSpareButton);

		// manual unassign description
		// $JL-I18N$
		m_ManualUnassignDescription = new TextAreaNoFocus(
							Resource.getString("HOT_SPARE_MANUAL_UNASSIGN_DESCRIPTION"), 
							DEFAULT_TEXT_ROWS,
							DEFAULT_TEXT_COLUMNS);
		m_ManualUnassignDescription.setBackground(dialogPanel.getBackground());
		m_ManualUnassignDescription.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		m_ManualUnassignDescription.setAlignmentX(LEFT_ALIGNMENT);
		optionsPanel.add(m_ManualUnassignDescription);

		// Manual unassign needs a non-empty selection made only of optimal hot spares that are not
		// in use; one available drive mixed in, or no hot spare at all, disables it.
		if(m_PhysicalViewSelectedDrives.length == 0
			|| numberOptimalDrivesSelected == 1
			|| numberFailedOrMissing == 1
			|| numberInUseDrives == 1
			|| numberHotSpareDrives == 0
			|| numberAvailable == 1)
		{
			m_UnassignHotSpareButton.setEnabled(false);
		}

		// OK Button
		m_OkButton = new JButton(Resource.getString("OK"));
		m_OkButton.addActionListener(this);
		m_OkButton.setMnemonic(Resource.getChar("HOT_SPARE_OK_MNEMONIC"));
		buttonPanel.add(m_OkButton);

		// Cancel Button
		m_CancelButton = new JButton(Resource.getString("CANCEL"));
		m_CancelButton.addActionListener(this);
		m_CancelButton.setMnemonic(Resource.getChar("HOT_SPARE_CANCEL_MNEMONIC"));
		buttonPanel.add(m_CancelButton);

		// Help button
		m_HelpButton = new JButton(Resource.getString("HELP"));
		m_HelpButton.addActionListener(this);
		m_HelpButton.setMnemonic(Resource.getChar("HOT_SPARE_HELP_MNEMONIC"));
		buttonPanel.add(m_HelpButton);

		//set up the root pane and buttons for online help
        m_HelpBroker.enableHelpKey(getRootPane(), "hot_spare_drive_options", null);
        m_HelpBroker.enableHelpOnButton(m_HelpButton, "hot_spare_drive_options", null);

		dialogPanel.add(optionsPanel, BorderLayout.CENTER);

		// buttonpanel setup
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		dialogPanel.add(buttonPanel, BorderLayout.SOUTH);
		dialogPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 10, 20));

		c.add(dialogPanel, BorderLayout.CENTER);

		// save off the storage array facade
		m_StorageArrayFacade = storageArrayFacade;
	
		// Sizing happens after every panel is added, so the preferred size covers the whole
		// layout.
		setSize(getPreferredSize()); 
		setInitialFocusTo(m_OkButton);
		setTitle(Resource.getString("HOT_SPARE_OPTIONS_DIALOG_TITLE"));

		// Set the current option according to the selections in the physical
		// view.
		if (m_PhysicalViewSelectedDrives.length == 0
			|| numberOptimalDrivesSelected == 1
			|| numberFailedOrMissing == 1
			|| numberInUseDrives == 1
		   	|| (numberAvailable == 1 && numberHotSpareDrives == 1))
		{
			m_ViewHotSpareCoverageButton.setSelected(true);	
		}
		else
		{
			// Reached only with a non-empty selection of optimal drives that are all available or
			// all idle hot spares, which matches exactly one of the two manual options.
			if(numberHotSpareDrives == 0)
			{
				m_AssignHotSpareButton.setSelected(true);
			}
			else
			{
				m_UnassignHotSpareButton.setSelected(true);
			}
		}
	
		// Flag for the initial setVisible
		m_IsInitialSetVisible = true;

	}


	/**
	 * Actions for the buttons. 
	 * 
	 * @param actionEvent an Action Event instance representing the action that 
	 *	was taken.
	 */
	public void actionPerformed(ActionEvent actionEvent)
	{
		Object eventSource = actionEvent.getSource();

		if (eventSource == m_OkButton)
		{
			// Check to see which radio button option is selected
			if (m_ViewHotSpareCoverageButton.isSelected())
			{
				// This dialog is closed before the coverage dialog is shown, so the two are not
				// open at the same time.
				dispatchEvent(new WindowEvent(HotSpareOptionsDialog.this, WindowEvent.WINDOW_CLOSING));
				HotSpareCoverageDialog coverageDialog = new HotSpareCoverageDialog(
						m_Parent,
						 m_StorageArrayFacade,
						 m_CurrentSelection,
						 m_HelpBroker);
				coverageDialog.setVisible(true);
			}
			else if (m_AutoAssignHotSparesButton.isSelected())
			{
				// This dialog is passed as both the options dialog and the parent window; the task
				// closes it on success and shows it again on a return code 8.
				AutoAssignHotSparesTask autoAssignTask = new AutoAssignHotSparesTask(
						this,
						this,
						new HotSpareCoverageDialog(
							m_Parent,
							m_StorageArrayFacade,
		 					m_CurrentSelection,
		 					m_HelpBroker));
				autoAssignTask.run();
			}
			else if (m_AssignHotSpareButton.isSelected())
			{
				// The manual assign task receives the drives captured when the dialog was built,
				// not a fresh selection.
				AssignHotSparesTask manualAssignTask = new AssignHotSparesTask(
 						this,
 						new HotSpareCoverageDialog(
 							m_Parent, 
 							m_StorageArrayFacade,
 		  					m_CurrentSelection,
 							m_HelpBroker),
						 	m_StorageArrayFacade,
						 	m_PhysicalViewSelectedDrives);
						manualAssignTask.run();
			}
			else if (m_UnassignHotSpareButton.isSelected())
			{
				// ask for confirmation, the normal ok cancel dialog doesn't
				// provide sufficient information.
				m_UnassignConfirmationDialog = new ConfirmationDialog(
						this, 
						Resource.getString("HOT_SPARE_UNASSIGN_CONFIRM_TITLE"), 
						Resource.getString("HOT_SPARE_UNASSIGN_CONFIRM_MESSAGE"),
						UIManager.getIcon("OptionPane.warningIcon"));
				// anonymous inner class to be activated when the confirmation
				// dialog is closed.
				// When this occurs, we need to determine whether they 
				// confirmed. If they did, then perform the operation to 
				// unassign the drives.
				WindowAdapter dialogListener = new WindowAdapter()
				{
					public void windowClosed(WindowEvent e)
					{
						// The cast holds because this listener is only added to the confirmation
						// dialog.
						ConfirmationDialog confirmationDialog = (ConfirmationDialog)e.getWindow();
						if (confirmationDialog.wasConfirmed())
						{
						   	DeassignHotSparesTask manualUnassignTask = new DeassignHotSparesTask(
									HotSpareOptionsDialog.this,
									HotSpareOptionsDialog.this,
										new HotSpareCoverageDialog(
										m_Parent,
										m_StorageArrayFacade,
		  								m_CurrentSelection,
		  								m_HelpBroker));
							manualUnassignTask.run();
						}
					}
				};

				// The listener is added before the dialog is shown, so the close event cannot be
				// missed.
				m_UnassignConfirmationDialog.addWindowListener(dialogListener);
				m_UnassignConfirmationDialog.setVisible(true);
			}
		}
		else if (eventSource == m_CancelButton)
		{
			closeWindow();
		}
	}

	/**
	 * Utility class responsible for automatically assigning drives
	 * as hot spares. 
 	 */
	static class AutoAssignHotSparesTask extends BackgroundTaskAdapter
	{
		/**
		 * The parent that called this class.
		 */
		Window m_Parent;
		/**
		 * The dialog that is to be brought up once the operation has been
		 * completed.
		 */
		Window m_SubsequentDisplay;
		/**
		 * The options dialog whose storage array is operated on.
		 */
		private final HotSpareOptionsDialog m_OptionsDialog;

		/**
 		 * Constructor which saves off the arguments
 		 *
 		 * @param optionsDialog The options dialog that started this task.
 		 * @param parent The owner of the dialog that was called.
 		 * @param dialog The dialog that is to be displayed once this 
		 *		operation has completed.
 		 */
		public AutoAssignHotSparesTask(HotSpareOptionsDialog optionsDialog, Window parent, Window dialog)
		{
			super(parent);
			m_OptionsDialog = optionsDialog;
			m_Parent = parent;
			m_SubsequentDisplay = dialog;

			// The coverage dialog is told which task produced it, so it can show results for an
			// automatic assignment.
			if(m_SubsequentDisplay instanceof HotSpareCoverageDialog)
			{
				((HotSpareCoverageDialog)m_SubsequentDisplay).setCurrentTask(
						HotSpareCoverageDialog.AUTO_ASSIGN_HS_TASK);
			}
		}


		/**
		 * This method is called when the password is canceled
		 */
		public void passwordCancel()
		{
			Trace.println(8,
				"AutoAssignHotSpares aborted because of password cancel.");
		}


		/**
		 * This method is called when the operation to perform is called during
		 * .run()
		 */
		public void performOp() throws Exception
		{
			// Automatic assignment needs no drive selection; only the options dialog's facade is
			// used.
			m_OptionsDialog.m_StorageArrayFacade.autoAssignHotSpares();
		}


		/** 
		 * This method is called when the operation returns successfully
		 */
		public void success()
		{
			// On success the options dialog is closed first and then the coverage dialog is shown.
			m_Parent.dispatchEvent(new 
				WindowEvent(m_Parent, WindowEvent.WINDOW_CLOSING));
			m_SubsequentDisplay.setVisible(true);
		}

		/** 
		 * This method is called after the exception is handled.
		 */
		public void handleException(Exception e)
		{
			// call the parent's methods first
			super.handleException(e);
		
			// Assumes every exception reaching here is a ManagementOperationFailedException; any
			// other type makes the cast throw. Return code 8 sends the user back to the options
			// dialog, and any other code shows the coverage dialog.
			switch (((ManagementOperationFailedException)e).getJALReturnCode().getValue())
			{
			case 8:
				// return the user to the parent dialog
				m_Parent.setVisible(true);
				break;
			default:
				m_SubsequentDisplay.setVisible(true);
			}
		}
	} // end AutoAssignHotSparesTask


	/**
	 * Utility class responsible for unassigning one or more drives
	 * as hot spares. 
 	 */
	static class DeassignHotSparesTask extends BackgroundTaskAdapter
	{
		/**
		 * The parent that called this class.
		 */
		Window m_Parent;
		/**
		 * The dialog that is to be brought up once the operation has been
		 * completed.
		 */
		Window m_SubsequentDisplay;
		/**
		 * The options dialog holding the storage array and selected drives.
		 */
		private final HotSpareOptionsDialog m_OptionsDialog;

		/**
 		 * Constructor which saves off the arguments
 		 *
 		 * @param optionsDialog The options dialog that started this task.
 		 * @param parent The owner of the dialog that was called.
 		 * @param dialog The dialog that is to be displayed once this 
		 *		operation has completed.
 		 */
		public DeassignHotSparesTask(HotSpareOptionsDialog optionsDialog, Window parent, Window dialog)
		{
			super(parent);
			m_OptionsDialog = optionsDialog;
			m_Parent = parent;
			m_SubsequentDisplay = dialog;

			// The coverage dialog is told it follows an unassign task.
			if(m_SubsequentDisplay instanceof HotSpareCoverageDialog)
			{
				((HotSpareCoverageDialog)m_SubsequentDisplay).setCurrentTask(
						HotSpareCoverageDialog.DEASSIGN_HS_TASK);
			}
		}
		
        /**
         * This method is called when the password is canceled
         */
        public void passwordCancel()
        {
			Trace.println(8,
				"DeassignHotSpares aborted because of password cancel.");
        }


        /**
         * This method is called when the operation to perform is called during
         * .run()
         */
        public void performOp() throws Exception
        {
			// The drives unassigned are the ones captured when the options dialog was built.
			m_OptionsDialog.m_StorageArrayFacade.deassignDrivesAsHotSpares(
					m_OptionsDialog.m_PhysicalViewSelectedDrives);
        }


        /** 
         * This method is called when the operation returns successfully
         */
        public void success()
        {
			m_Parent.dispatchEvent(new 
				WindowEvent(m_Parent, WindowEvent.WINDOW_CLOSING));
			m_SubsequentDisplay.setVisible(true);
        }

		/** 
		 * This method is called after the exception is handled.
		 */
		public void handleException(Exception e)
		{
			// call the parent's methods first
			super.handleException(e);
		
			// Same cast assumption as the automatic task; return code 55 sends the user back to
			// the options dialog, and any other code shows the coverage dialog.
			switch (((ManagementOperationFailedException)e).getJALReturnCode().getValue())
			{
			case 55:
				// return the user to the parent dialog
				m_Parent.setVisible(true);
				break;
			default:
				m_SubsequentDisplay.setVisible(true);
			}
		}
    } // end DeassignHotSparesTask
	
} // end HotSpareOptionsDialog
