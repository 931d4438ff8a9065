package zaltevo.dmv;

import zaltevo.dmv.internal.AlertSetting;
import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.InternalResource;
import zaltevo.v0910api01.shared.BackgroundTask;
import zaltevo.v0910api01.shared.BackgroundTaskComplete;
import zaltevo.v0910api01.shared.DataStoreException;
import zaltevo.v0910api01.shared.MessageBox;
import zaltevo.v0910api01.shared.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Dialog for editing one node's alert destinations: e-mail addresses on one tab, SNMP community
 * and trap destination pairs on the other. OK saves both lists on a background task, and done() or
 * handleException() is called when that task finishes.
 */
public class AlertUIDialog extends ParentModalDialog implements
		BackgroundTaskComplete {

	/**
	 * Base spacing unit for the layout. Most side insets are 2 * MARGIN = 20 pixels, and the width
	 * fit in the constructor subtracts 3 * MARGIN = 30.
	 */
	private static final int MARGIN = 10;
	private static final String SPACE_CHAR = " ";
	/**
	 * Community used when the community field is left empty or blank, and the value the field is
	 * reset to after each add, replace or delete.
	 */
	private static final String PUBLIC_COMM = "public";
	private JPanel m_EmailPanel;
	private JPanel m_SNMPPanel;
	private JTabbedPane m_TabbedPane;
	private JTable m_SNMPTable;
	private SNMPTableModel m_SNMPTableModel;
	private ListSelectionModel m_SNMPListSelectionModel;
	private JList m_EmailAddressList;
	private DefaultListModel m_EmailListModel = new DefaultListModel();
	private JTextField m_EmailAddressTextField, m_SNMPCommunityTextField;
	JTextField m_SNMPDestinationTextField;
	JButton m_DialogOKButton;
	private JButton m_DialogCancelButton, m_DialogHelpButton;
	private JButton m_EmailAddButton, m_EmailReplaceButton, m_EmailDeleteButton,
			m_EmailValidateButton;
	private JButton m_SNMPAddButton, m_SNMPReplaceButton, m_SNMPDeleteButton,
			m_SNMPValidateButton;
	private AlertManager m_TheAlertManager = null;
	private DomainNode m_ThisNode = null;
	private String m_NodeNameStr = null;
	private String m_EmailAddr, m_MailContentStr, m_TrapDest;
	private AlertDialogButtonListener m_AlertDialogButtonListener = null;
	private AlertUIKeyListener m_AlertUIKeyListener = null;
	private AlertUIComponentListener m_AlertUIComponentListener = null;
	private AlertSetting[] m_AlertSettings = null;
	private HelpBroker m_Broker;
	private SetAlertEntryThread m_SetAlertEntryThread = null;
	private Vector m_SMTPDestV = new Vector();
	private Vector m_SNMPDestV = new Vector();
	private Hashtable m_SNMPContents = new Hashtable();
	private MessageBox m_SNMPMessageBox = null, m_SMTPMessageBox = null;
	/**
	 * Index of the selected e-mail row, or -1 when none is selected. The delete, replace and
	 * validate actions act on this value, not on the list's live selection.
	 */
	private int m_SelectedEmailRow = -1;
	/**
	 * Index of the selected SNMP table row, or -1 when none is selected. It is kept apart from the
	 * table selection in the same way as the e-mail row.
	 */
	private int m_SelectedSNMPRow = -1;
	/**
	 * Reset to true each time a validation message box closes. While it is true, closing the box
	 * drops the dialog's reference to a test thread that is still running.
	 */
	private boolean m_CancelledByUser = true;
	// when set, the next SNMP selection change does not refill the text fields
	private boolean m_NoTextFieldUpdate = false;
	/**
	 * Not read or written by any code in this class.
	 */
	private boolean m_ShouldClose = false;

	public AlertUIDialog(HelpBroker helpBroker, Window w, DomainNode domNode,
			AlertManager suAlertManager) {
		super(w);

		// Extra width, in pixels, added so that the wider tab panel fits. It stays 0 when both
		// panels already fit in the default width.
		int widthLongestPreferredPanel = 0;

		m_ThisNode = domNode;
		m_Broker = helpBroker;
		m_TheAlertManager = suAlertManager;
		m_NodeNameStr = m_ThisNode.getName();
		// The title and all labels come from resource keys, so no text shown in the dialog is
		// fixed in this class.
		setTitle(SalsaResource.getString("TITLE_ADD_EDIT_ALERTS_DIALOG")); 	//$NON-NLS-1$
		getContentPane().setLayout(new BorderLayout());
		// Starting size only. The width is enlarged at the end of the constructor once the panels'
		// preferred widths are known.
		setSize(450, 450);

		// Create a content pane for this dialog, with a GridBagLayout mgr.

		// Add content pane to this dialog.
		JPanel contentPane = new JPanel(new GridBagLayout());
		getContentPane().add("Center", contentPane); 	//$NON-NLS-1$
		// add help key to root pane
		if (m_Broker != null) 	// can be null
			m_Broker.enableHelpKey(getRootPane(), "alert_edit", null);
		m_TabbedPane = new JTabbedPane();

		GridBagConstraints c = new GridBagConstraints();

		// Initialize the GridBagConstrains obj w/the following cons:
		c.gridx = GridBagConstraints.RELATIVE; 	// new col for each comp
		c.weightx = 1.0; 	// cells expand horiz
		c.weighty = 1.0; 	// cells expand vert
		c.fill = GridBagConstraints.BOTH; 	// in cell area
		c.gridwidth = GridBagConstraints.REMAINDER; // last in row
		c.insets = new Insets(15, 15, 10, 15);
		((GridBagLayout) contentPane.getLayout()).setConstraints(m_TabbedPane,
				c);
		contentPane.add(m_TabbedPane);

		// **** start of email panel code
		m_EmailPanel = new JPanel();
		m_EmailPanel.setLayout(new GridBagLayout());
		m_TabbedPane.addTab(
				SalsaResource.getString("TAB_EMAIL"), m_EmailPanel); 	//$NON-NLS-1$

		JLabel emailNodeNameLabel = new JLabel(
				SalsaResource.getString("NODE_NAME")
						+ SPACE_CHAR + m_NodeNameStr);
		// Initialize the GridBagConstrains obj w/the following cons:
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE; 	// new col for each comp
		c.gridwidth = GridBagConstraints.REMAINDER; 	// last in row
		c.fill = GridBagConstraints.BOTH; 	// in cell area
		c.weightx = 1.0; 	// cells expand horiz
		c.weighty = 1.0; 	// cells expand vert
		c.insets = new Insets(MARGIN, 2 * MARGIN, 0, 2 * MARGIN);
		((GridBagLayout) m_EmailPanel.getLayout()).setConstraints(
				emailNodeNameLabel, c);
		m_EmailPanel.add(emailNodeNameLabel);

		JLabel emailConfiguredAlertLabel = new JLabel(
				SalsaResource.getString("CONFIGURED_EMAIL_ADDRESS")); 	//$NON-NLS-1$
		// Initialize the GridBagConstrains obj w/the following cons:
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE; 	// new col for each comp
		c.gridwidth = GridBagConstraints.REMAINDER; 	// last in row
		c.fill = GridBagConstraints.BOTH; 	// in cell area
		c.weightx = 1.0; 	// cells expand horiz
		c.weighty = 1.0; 	// cells expand vert
		c.insets = new Insets(10, 2 * MARGIN, 0, 2 * MARGIN);
		((GridBagLayout) m_EmailPanel.getLayout()).setConstraints(
				emailConfiguredAlertLabel, c);
		m_EmailPanel.add(emailConfiguredAlertLabel);

		// This must run before the list model is filled and before the SNMP table model is built.
		// Both of those read the vectors this call fills.
		callGetAlertSettings();

		Enumeration e = m_SMTPDestV.elements();

		// Stored e-mail destinations can repeat, so only the first copy of each address goes into
		// the list. SNMP destinations get no such filtering.
		while (e.hasMoreElements()) {
			String dest = (String) e.nextElement();

			if (!m_EmailListModel.contains(dest)) {
				m_EmailListModel.addElement(dest);
			}
		}

		m_EmailAddressList = new JList(m_EmailListModel);
		m_EmailAddressList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_EmailAddressList.addListSelectionListener(new EmailListSelectionListener());

		emailConfiguredAlertLabel.setDisplayedMnemonic(SalsaResource.getChar("EMAIL_CONFIGURED_ALERTS_MNEMONIC")); 	//$NON-NLS-1$
		emailConfiguredAlertLabel.setLabelFor(m_EmailAddressList);

		JScrollPane emailScroller = new JScrollPane(m_EmailAddressList);
		// Preferred, minimum and maximum sizes are all 400x100, so the list keeps that size
		// whatever space the layout offers.
		emailScroller.setPreferredSize(new Dimension(400, 100));
		emailScroller.setMinimumSize(new Dimension(400, 100));
		emailScroller.setMaximumSize(new Dimension(400, 100));
		emailScroller.setBackground(w.getBackground());
		emailScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		emailScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		emailScroller.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);

		// Initialize the GridBagConstrains obj w/the following cons:
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE; 	// new col for each comp
		c.gridwidth = GridBagConstraints.REMAINDER; 	// last in row
		c.fill = GridBagConstraints.BOTH; 	// in cell area
		c.weightx = 1.0; 	// cells expand horiz
		c.weighty = 1.0; 	// cells expand vert
		c.insets = new Insets(3, 2 * MARGIN, MARGIN,
				2 * MARGIN);
		((GridBagLayout) m_EmailPanel.getLayout()).setConstraints(emailScroller, c);
		m_EmailPanel.add(emailScroller);

		JLabel emailAddressLabel = new JLabel(
				SalsaResource.getString("EMAIL_ADDRESS"));
		// Initialize the GridBagConstrains obj w/the following cons:
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE; 	// new col for each comp
		c.gridwidth = GridBagConstraints.REMAINDER; 	// last in row
		c.fill = GridBagConstraints.BOTH; 	// in cell area
		c.weightx = 1.0; 	// cells expand horiz
		c.weighty = 1.0; 	// cells expand vert
		c.insets = new Insets(MARGIN / 2, 2 * MARGIN, 0, 2 * MARGIN);
		((GridBagLayout) m_EmailPanel.getLayout()).setConstraints(emailAddressLabel, c);
		m_EmailPanel.add(emailAddressLabel);

		m_EmailAddressTextField = new JTextField();
		// Caps the address at 50 characters. Typing or pasting past the cap beeps and inserts
		// nothing.
		m_EmailAddressTextField.setDocument(new LimitedLengthPlainDocument(50));
		m_EmailAddressTextField.setMargin(new Insets(0, 3, 0, 0));
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE; 	// new col for each comp
		c.gridwidth = GridBagConstraints.REMAINDER; 	// last in row
		c.fill = GridBagConstraints.BOTH; 	// in cell area
		c.weightx = 1.0; 	// cells expand horiz
		c.weighty = 1.0; 	// cells expand vert
		c.insets = new Insets(3, 2 * MARGIN, 0, 2 * MARGIN);
		((GridBagLayout) m_EmailPanel.getLayout()).setConstraints(m_EmailAddressTextField, c);
		m_EmailPanel.add(m_EmailAddressTextField);

		emailAddressLabel.setDisplayedMnemonic(SalsaResource.getChar("EMAIL_ADDRESS_LABEL_MNEMONIC")); 	//$NON-NLS-1$
		emailAddressLabel.setLabelFor(m_EmailAddressTextField);

		// A read-only, wrapping text area made to look like a label. No text is set on it here.
		JTextArea emailHelpInfoLabel = new JTextArea();
		emailHelpInfoLabel.setLineWrap(true);
		emailHelpInfoLabel.setWrapStyleWord(true);
		emailHelpInfoLabel.setEditable(false);
		emailHelpInfoLabel.setBackground((m_EmailPanel.getBackground()));
		emailHelpInfoLabel.setForeground(emailAddressLabel.getForeground());
		emailHelpInfoLabel.setFont(emailAddressLabel.getFont());
		// Initialize the GridBagConstrains obj w/the following cons:
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE; 	// new col for each comp
		c.gridwidth = GridBagConstraints.REMAINDER; 	// last in row
		c.fill = GridBagConstraints.BOTH; 	// in cell area
		c.weightx = 1.0; 	// cells expand horiz
		c.weighty = 1.0; 	// cells expand vert
		c.insets = new Insets(MARGIN + MARGIN / 2, 2 * MARGIN, 0, 2 * MARGIN);
		((GridBagLayout) m_EmailPanel.getLayout()).setConstraints(emailHelpInfoLabel, c);
		m_EmailPanel.add(emailHelpInfoLabel);

		Container emailAlertButtonPanel = new JPanel();
		emailAlertButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,
				2 * MARGIN, 12));
		// Create button for adding entry to the list
		m_EmailAddButton = new JButton();
		m_EmailAddButton.setMnemonic(SalsaResource.getChar("ALERT_ADD_BUTTON_MNEMONIC")); 	//$NON-NLS-1$
		m_EmailAddButton.setEnabled(false);

		// Create button for replacing entry to the list
		m_EmailReplaceButton = new JButton();
		m_EmailReplaceButton.setMnemonic(SalsaResource.getChar("ALERT_REPLACE_BUTTON_MNEMONIC")); 	//$NON-NLS-1$
		m_EmailReplaceButton.setEnabled(false);

		// Create button for deleting entry from the list
		m_EmailDeleteButton = new JButton();
		m_EmailDeleteButton.setMnemonic(SalsaResource.getChar("ALERT_DELETE_BUTTON_MNEMONIC")); 	//$NON-NLS-1$
		m_EmailDeleteButton.setEnabled(false);

		// Create button for validating entry to the list
		m_EmailValidateButton = new JButton();
		m_EmailValidateButton.setMnemonic(SalsaResource.getChar("ALERT_VALIDATE_BUTTON_MNEMONIC")); 	//$NON-NLS-1$
		m_EmailValidateButton.setEnabled(false);

		// Initialize the GridBagConstrains obj w/the following cons:
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE; 	// new col for each comp
		c.gridy = GridBagConstraints.RELATIVE; 	// new row for each comp
		c.gridwidth = 1; 	// one cell wide
		c.fill = GridBagConstraints.HORIZONTAL; 	// in cell area
		c.weightx = 1.0; 	// cells expand horiz
		c.weighty = 0.0; 	// cells expand vert
		c.insets = new Insets(MARGIN, 2 * MARGIN, MARGIN, 2 * MARGIN);
		((GridBagLayout) m_EmailPanel.getLayout()).setConstraints(emailAlertButtonPanel, c);

		emailAlertButtonPanel.add(m_EmailAddButton);
		emailAlertButtonPanel.add(m_EmailReplaceButton);
		emailAlertButtonPanel.add(m_EmailDeleteButton);
		emailAlertButtonPanel.add(m_EmailValidateButton);

		// set text for buttons
		m_EmailAddButton.setText(SalsaResource.getString("BUTTON_ADD"));
		m_EmailDeleteButton.setText(SalsaResource.getString("BUTTON_DELETE"));
		m_EmailReplaceButton.setText(SalsaResource.getString("BUTTON_REPLACE"));
		m_EmailValidateButton.setText(SalsaResource.getString("BUTTON_VALIDATE"));

		m_EmailPanel.add(emailAlertButtonPanel);

		// *************end of email panel
		// **** start of SNMP panel code

		m_SNMPPanel = new JPanel();
		m_SNMPPanel.setLayout(new GridBagLayout());
		m_TabbedPane.addTab(
				SalsaResource.getString("TAB_SNMP"), m_SNMPPanel); 	//$NON-NLS-1$

		JLabel snmpNodeNameLabel = new JLabel(
				SalsaResource.getString("NODE_NAME")
						+ SPACE_CHAR + m_NodeNameStr);
		m_SNMPPanel.add(snmpNodeNameLabel);
		// Initialize the GridBagConstrains obj w/the following cons:
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE; 	// new col for each comp
		c.gridwidth = GridBagConstraints.REMAINDER; 	// last in row
		c.fill = GridBagConstraints.BOTH; 	// in cell area
		c.weightx = 1.0; 	// cells expand horiz
		c.weighty = 1.0; 	// cells expand vert
		c.insets = new Insets(MARGIN, 2 * MARGIN, 0, 2 * MARGIN);
		((GridBagLayout) m_SNMPPanel.getLayout()).setConstraints(snmpNodeNameLabel, c);

		JLabel configuredAlertLabel = new JLabel(
				SalsaResource.getString("CONFIGURED_SNMP_ADDRESS")); 	//$NON-NLS-1$
		// Initialize the GridBagConstrains obj w/the following cons:
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE; 	// new col for each comp
		c.gridwidth = GridBagConstraints.REMAINDER; 	// last in row
		c.fill = GridBagConstraints.BOTH; 	// in cell area
		c.weightx = 1.0; 	// cells expand horiz
		c.weighty = 1.0; 	// cells expand vert
		c.insets = new Insets(MARGIN, 2 * MARGIN, 0, 2 * MARGIN);
		((GridBagLayout) m_SNMPPanel.getLayout()).setConstraints(configuredAlertLabel, c);
		m_SNMPPanel.add(configuredAlertLabel);

		m_SNMPTableModel = new SNMPTableModel(m_SNMPDestV);
		// The JTable subclass overrides prepareRenderer to position each renderer component
		// relative to the visible part of the table.
		m_SNMPTable = new JTable(m_SNMPTableModel) {
			// Moves each renderer component to its cell's position in viewport coordinates, or far
			// off-screen when the cell is not visible. The cast of getParent() means the table
			// must sit directly inside a JViewport, which the JScrollPane below provides.
			public Component prepareRenderer(final TableCellRenderer renderer,
					final int row, final int col) {
				final Component comp = super.prepareRenderer(renderer, row, col);
				final JViewport viewport = (JViewport) getParent();

				final Rectangle rect = getCellRect(row, col, true);
				final Point pt = viewport.getViewPosition();

				// Converts the cell position from table coordinates to viewport coordinates. For
				// example, with a row height of 16, row 5 has y = 80; with the view scrolled to y
				// = 64, the cell ends up at y = 16.
				rect.setLocation(rect.x - pt.x, rect.y - pt.y);

				// && binds tighter than ||. The renderer is placed at the cell when it is the
				// viewport's only child, or when the cell's top-left corner lies inside the
				// viewport.
				if (viewport.getComponentCount() == 1
						&& viewport.getComponent(0).equals(comp)
						|| viewport.contains(rect.x, rect.y)) {
					comp.setLocation(rect.x, rect.y);
				} else {
					// Parks the renderer far outside any visible area, so that a cell scrolled out
					// of view does not leave the component drawn on screen.
					comp.setLocation(-10000, -10000);
				}

				return comp;
			}
		};

		m_SNMPTable.setBackground(UIManager.getColor("window")); 	//$NON-NLS-1$
		m_SNMPTable.setShowGrid(false);
		m_SNMPTable.setRowSelectionAllowed(true);
		m_SNMPTable.setColumnSelectionAllowed(false);
		m_SNMPTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_SNMPListSelectionModel = m_SNMPTable.getSelectionModel();
		m_SNMPListSelectionModel.addListSelectionListener(new SNMPListSelectionListener());

		JScrollPane snmpScroller = new JScrollPane(m_SNMPTable);
		snmpScroller.setPreferredSize(new Dimension(400, 100));
		snmpScroller.setMinimumSize(new Dimension(400, 100));
		snmpScroller.setMaximumSize(new Dimension(400, 100));
		snmpScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		snmpScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		snmpScroller.setBackground(m_SNMPTable.getBackground());

		configuredAlertLabel.setDisplayedMnemonic(SalsaResource.getChar("SNMP_CONFIGURED_ALERTS_MNEMONIC")); 	//$NON-NLS-1$
		configuredAlertLabel.setLabelFor(m_SNMPTable);

		// The wrapper panel lets the scroll pane fill its grid cell through BorderLayout.CENTER
		// while the grid insets apply to the wrapper.
		JPanel scrollerPanel = new JPanel(new BorderLayout());
		scrollerPanel.setBackground(getBackground());
		scrollerPanel.add(snmpScroller, BorderLayout.CENTER);
		// Initialize the GridBagConstrains obj w/the following cons:
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE; 	// new col for each comp
		c.gridwidth = GridBagConstraints.REMAINDER; 	// last in row
		c.fill = GridBagConstraints.BOTH; 	// in cell area
		c.weightx = 1.0; 	// cells expand horiz
		c.weighty = 1.0; 	// cells expand vert
		c.insets = new Insets(3, 2 * MARGIN, MARGIN,
				2 * MARGIN);
		((GridBagLayout) m_SNMPPanel.getLayout()).setConstraints(scrollerPanel, c);
		m_SNMPPanel.add(scrollerPanel);

		JLabel snmpCommunityLabel = new JLabel(
				SalsaResource.getString("COMMUNITY_NAME"));
		m_SNMPPanel.add(snmpCommunityLabel);
		// Initialize the GridBagConstrains obj w/the following cons:
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE; 	// new col for each comp
		c.gridwidth = GridBagConstraints.REMAINDER; 	// last in row
		c.fill = GridBagConstraints.BOTH; 	// in cell area
		c.weightx = 1.0; 	// cells expand horiz
		c.weighty = 1.0; 	// cells expand vert
		c.insets = new Insets(MARGIN / 2, 2 * MARGIN, 0, 2 * MARGIN);
		((GridBagLayout) m_SNMPPanel.getLayout()).setConstraints(snmpCommunityLabel, c);

		snmpCommunityLabel.setDisplayedMnemonic(SalsaResource.getChar("COMMUNITY_LABEL_MNEMONIC")); 	//$NON-NLS-1$

		m_SNMPCommunityTextField = new JTextField();
		snmpCommunityLabel.setLabelFor(m_SNMPCommunityTextField);
		// The community name is capped at 20 characters, and the trap destination below at 50.
		// Both follow the same reject-and-beep rule as the e-mail field.
		m_SNMPCommunityTextField.setDocument(new LimitedLengthPlainDocument(20));
		m_SNMPCommunityTextField.setMargin(new Insets(0, 3, 0, 0));
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE; 	// new col for each comp
		c.gridwidth = GridBagConstraints.REMAINDER; 	// last in row
		c.fill = GridBagConstraints.BOTH; 	// in cell area
		c.weightx = 1.0; 	// cells expand horiz
		c.weighty = 1.0; 	// cells expand vert
		c.insets = new Insets(3, 2 * MARGIN, MARGIN,
				2 * MARGIN);
		((GridBagLayout) m_SNMPPanel.getLayout()).setConstraints(m_SNMPCommunityTextField, c);
		// The field starts with the default community, so adding a destination without typing a
		// community stores PUBLIC_COMM.
		m_SNMPCommunityTextField.setText(PUBLIC_COMM);
		m_SNMPPanel.add(m_SNMPCommunityTextField);

		JLabel snmpDestinationLabel = new JLabel(
				SalsaResource.getString("TRAP_DESTINATION"));
		m_SNMPPanel.add(snmpDestinationLabel);
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE; 	// new col for each comp
		c.gridwidth = GridBagConstraints.REMAINDER; 	// last in row
		c.fill = GridBagConstraints.BOTH; 	// in cell area
		c.weightx = 1.0; 	// cells expand horiz
		c.weighty = 1.0; 	// cells expand vert
		c.insets = new Insets(MARGIN / 2, 2 * MARGIN, 0, 2 * MARGIN);
		((GridBagLayout) m_SNMPPanel.getLayout()).setConstraints(snmpDestinationLabel, c);

		m_SNMPDestinationTextField = new JTextField();
		m_SNMPDestinationTextField.setDocument(new LimitedLengthPlainDocument(50));
		m_SNMPDestinationTextField.setMargin(new Insets(0, 3, 0, 0));
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE; 	// new col for each comp
		c.gridwidth = GridBagConstraints.REMAINDER; 	// last in row
		c.fill = GridBagConstraints.BOTH; 	// in cell area
		c.weightx = 1.0; 	// cells expand horiz
		c.weighty = 1.0; 	// cells expand vert
		c.insets = new Insets(3, 2 * MARGIN, 0, 2 * MARGIN);
		((GridBagLayout) m_SNMPPanel.getLayout()).setConstraints(m_SNMPDestinationTextField, c);
		m_SNMPDestinationTextField.setText(""); 	//$NON-NLS-1$
		m_SNMPPanel.add(m_SNMPDestinationTextField);

		snmpDestinationLabel.setDisplayedMnemonic(SalsaResource.getChar("DESTINATION_LABEL_MNEMONIC")); 	//$NON-NLS-1$
		snmpDestinationLabel.setLabelFor(m_SNMPDestinationTextField);

		Container snmpAlertButtonPanel = new JPanel();
		snmpAlertButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,
				2 * MARGIN, 12));
		// Create button for adding entry to the list
		m_SNMPAddButton = new JButton();
		m_SNMPAddButton.setMnemonic(SalsaResource.getChar("ALERT_ADD_BUTTON_MNEMONIC")); 	//$NON-NLS-1$
		// All four buttons start disabled. They are enabled only by key, selection and tab-shown
		// events once there is a destination or a selected row.
		m_SNMPAddButton.setEnabled(false);

		// Create button for replacing entry to the list
		m_SNMPReplaceButton = new JButton();
		m_SNMPReplaceButton.setMnemonic(SalsaResource.getChar("ALERT_REPLACE_BUTTON_MNEMONIC")); 	//$NON-NLS-1$
		m_SNMPReplaceButton.setEnabled(false);

		// Create button for deleting entry from the list
		m_SNMPDeleteButton = new JButton();
		m_SNMPDeleteButton.setMnemonic(SalsaResource.getChar("ALERT_DELETE_BUTTON_MNEMONIC")); 	//$NON-NLS-1$
		m_SNMPDeleteButton.setEnabled(false);

		// Create button for validate entry to the list
		m_SNMPValidateButton = new JButton();
		m_SNMPValidateButton.setMnemonic(SalsaResource.getChar("ALERT_VALIDATE_BUTTON_MNEMONIC")); 	//$NON-NLS-1$
		m_SNMPValidateButton.setEnabled(false);

		// Initialize the GridBagConstrains obj w/the following cons:
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE; 	// new col for each comp
		c.gridy = GridBagConstraints.RELATIVE; 	// new row for each comp
		c.gridwidth = 1; 	// one cell wide
		c.fill = GridBagConstraints.HORIZONTAL; 	// in cell area
		c.weightx = 1.0; 	// cells expand horiz
		c.weighty = 0.0; 	// cells expand vert
		c.insets = new Insets(MARGIN, 2 * MARGIN, MARGIN, 2 * MARGIN);
		((GridBagLayout) m_SNMPPanel.getLayout()).setConstraints(snmpAlertButtonPanel, c);

		snmpAlertButtonPanel.add(m_SNMPAddButton);
		snmpAlertButtonPanel.add(m_SNMPReplaceButton);
		snmpAlertButtonPanel.add(m_SNMPDeleteButton);
		snmpAlertButtonPanel.add(m_SNMPValidateButton);

		// set text for buttons
		m_SNMPAddButton.setText(SalsaResource.getString("BUTTON_ADD"));
		m_SNMPDeleteButton.setText(SalsaResource.getString("BUTTON_DELETE"));
		m_SNMPReplaceButton.setText(SalsaResource.getString("BUTTON_REPLACE"));
		m_SNMPValidateButton.setText(SalsaResource.getString("BUTTON_VALIDATE"));

		m_SNMPPanel.add(snmpAlertButtonPanel);

		// *************end of SNMP panel

		// Create button panel
		Container buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2 * MARGIN,
				12));
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Create OK button
		m_DialogOKButton = new JButton();
		buttonPanel.add(m_DialogOKButton);

		// Create Cancel button
		m_DialogCancelButton = new JButton();
		buttonPanel.add(m_DialogCancelButton);

		// Create Help button
		m_DialogHelpButton = new JButton();
		m_DialogHelpButton.setMnemonic(SalsaResource.getChar("ALERT_GUI_HELP_MNEMONIC")); 	//$NON-NLS-1$
		buttonPanel.add(m_DialogHelpButton);
		if (m_Broker != null) // can be null
			m_Broker.enableHelpOnButton(m_DialogHelpButton, "alert_edit", null);

		// set the text for the buttons
		m_DialogOKButton.setText(SalsaResource.getString("BUTTON_OK"));
		m_DialogCancelButton.setText(SalsaResource.getString("BUTTON_CANCEL"));
		m_DialogHelpButton.setText(SalsaResource.getString("BUTTON_HELP"));

		// Listeners are attached only after every component exists, because the listener code
		// refers to all of the buttons and fields.
		setAlertDialogListeners();
		// widen the dialog so that the wider of the two panels fits
		int diffWidth = getSize().width - 3 * MARGIN;
		int preferWidth = m_EmailPanel.getPreferredSize().width;

		if ((diffWidth < preferWidth)
				&& (widthLongestPreferredPanel < (preferWidth - diffWidth))) {
			widthLongestPreferredPanel = preferWidth - diffWidth;
		}

		preferWidth = m_SNMPPanel.getPreferredSize().width;

		if ((diffWidth < preferWidth)
				&& (widthLongestPreferredPanel < (preferWidth - diffWidth))) {
			widthLongestPreferredPanel = preferWidth - diffWidth;
		}

		int width = getSize().width + widthLongestPreferredPanel;
		int height = getSize().height;
		setSize(width, height);
	}

	/**
	 * Called after the save task finishes. If e-mail destinations exist but no global mail server
	 * or sender address is configured, the dialog stays open with a prompt. Otherwise it closes.
	 * SNMP destinations alone never block closing.
	 */
	public void done() {
		boolean shouldClose = true;

		// check if user has added any e-mail address.
		// if yes, check if they have set up global mail setting.
		// if not, show message box to prompt user to do so.
		if (m_EmailListModel.size() != 0) {
			String mailServer = m_TheAlertManager.getMailServerName();
			String senderAddr = m_TheAlertManager.getMailSenderAddr();

			// Only null counts as unset. An empty server name or sender address still lets the
			// dialog close.
			if ((mailServer == null) || (senderAddr == null)) {
				shouldClose = false;

				MessageBox smlChangeEntryErrorMB = new MessageBox(this,
						SalsaResource.getString("ALERT_NEED_GLOBAL_SETTINGS_TITLE"),
						SalsaResource.getString("ALERT_NEED_GLOBAL_SETTINGS_MSG"),
						2,
						4,
						10);
				smlChangeEntryErrorMB.setVisible(true);
				smlChangeEntryErrorMB.addWindowListener(new WindowAdapter() {
				});
			}
		}

		if (shouldClose == true) {
			callClose();
		}
	}

	/*
	 * Handle an exception.
	 */
	public void handleException(Exception e) {

		String msg = ""; 	//$NON-NLS-1$

		// A DataStoreException offers a retry. Any other exception from the save task is shown, and
		// the dialog stays open.
		if (e instanceof DataStoreException) {

			// Report the data store error; OK retries the save,
			// any other response closes the dialog.
			Object[] param = new Object[2];
			// The message names both the data store file and its backup file, taken from
			// DmvDataStore at the time of the error.
			param[0] = DmvDataStore.getFileName();
			param[1] = DmvDataStore.getBackupFileName();
			msg = MessageFormat.format(InternalResource.getString("DATA_STORE_ERROR"), param);

			MessageBox smlChangeEntryErrorMB = new MessageBox(this,
					SalsaResource.getString("TITLE_DATASTORE_WRITE_ERROR"),
					msg,
					18,
					26,
					10);

			smlChangeEntryErrorMB.setVisible(true);
			smlChangeEntryErrorMB.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent winE) {

					// For the response the existing comment calls OK, the OK button is clicked
					// again, which starts a new save task. Any other way the box closes ends with
					// the dialog being destroyed.
					if ((((MessageBox) winE.getSource()).getResponse()) == MessageBox.RESPONSE_RETRY) {
						m_DialogOKButton.requestFocus();
						m_DialogOKButton.doClick();
					} else {
						dispatchEvent(new WindowEvent(AlertUIDialog.this, Event.WINDOW_DESTROY));
					}
				}
			});
		} else {
			new MessageBox(this, SalsaResource.getString("TITLE_DATASTORE_WRITE_ERROR"), e.toString(), 18, 4, 10).setVisible(true);
		}

	}

	/**
	 * Called from outside the dialog to tell the message box listeners whether the current
	 * validation box was dismissed by the user.
	 */
	public void setCancelledByUser(boolean b) {
		m_CancelledByUser = b;
	}

	/*
	 * If viewing the Mail panel, set the tab order in the components that can
	 * receive the focus, such that a shift-tab starting with the OK button will
	 * get to the TabbedPane and so that a TAB while the TabbedPane has focus
	 * will get to the list.
	 *
	 */
	private void setEmailTabOrder() {
		// Starting focus depends on the list. It goes to the address field when the list is empty,
		// and to the list otherwise.
		if (m_EmailListModel.isEmpty()) {
			m_EmailAddressTextField.requestFocus();
		} else {
			m_EmailAddressList.requestFocus();
			m_EmailAddressList
					.setNextFocusableComponent(m_EmailAddressTextField);
		}

		// This chain is shared with setSNMPTabOrder for the OK, Cancel and Help buttons and the
		// tab pane. Whichever method ran last decides where TAB goes from the tab pane.
		m_EmailAddressTextField.setNextFocusableComponent(m_EmailAddButton);
		m_EmailAddButton.setNextFocusableComponent(m_EmailReplaceButton);
		m_EmailReplaceButton.setNextFocusableComponent(m_EmailDeleteButton);
		m_EmailDeleteButton.setNextFocusableComponent(m_EmailValidateButton);
		m_EmailValidateButton.setNextFocusableComponent(m_DialogOKButton);
		m_DialogOKButton.setNextFocusableComponent(m_DialogCancelButton);
		m_DialogCancelButton.setNextFocusableComponent(m_DialogHelpButton);
		m_DialogHelpButton.setNextFocusableComponent(m_TabbedPane);
		m_TabbedPane.setNextFocusableComponent(m_EmailAddressList);
	}

	/*
	 * If viewing the SNMP panel, set the tab order in the components that can
	 * receive the focus, such that a shift-tab starting with the OK button will
	 * get to the TabbedPane and so that a TAB while the TabbedPane has focus
	 * will get to the table.
	 *
	 */
	private void setSNMPTabOrder() {
		// The same rule as the e-mail tab: the community field gets focus when the table is empty,
		// and the table otherwise.
		if (m_SNMPTableModel.getRowCount() == 0) {
			m_SNMPCommunityTextField.requestFocus();
		} else {
			m_SNMPTable.requestFocus();
			m_SNMPTable.setNextFocusableComponent(m_SNMPCommunityTextField);
		}

		m_SNMPCommunityTextField
				.setNextFocusableComponent(m_SNMPDestinationTextField);
		m_SNMPDestinationTextField.setNextFocusableComponent(m_SNMPAddButton);
		m_SNMPAddButton.setNextFocusableComponent(m_SNMPReplaceButton);
		m_SNMPReplaceButton.setNextFocusableComponent(m_SNMPDeleteButton);
		m_SNMPDeleteButton.setNextFocusableComponent(m_SNMPValidateButton);
		m_SNMPValidateButton.setNextFocusableComponent(m_DialogOKButton);
		m_DialogOKButton.setNextFocusableComponent(m_DialogCancelButton);
		m_DialogCancelButton.setNextFocusableComponent(m_DialogHelpButton);
		m_DialogHelpButton.setNextFocusableComponent(m_TabbedPane);
		m_TabbedPane.setNextFocusableComponent(m_SNMPTable);
	}

	/**
	 * One shared button listener and one shared key listener serve both tabs. They tell the
	 * sources apart by object identity.
	 */
	private void setAlertDialogListeners() {
		m_AlertDialogButtonListener = new AlertDialogButtonListener();
		m_AlertUIKeyListener = new AlertUIKeyListener();
		m_AlertUIComponentListener = new AlertUIComponentListener();
		m_DialogOKButton.addActionListener(m_AlertDialogButtonListener);
		m_DialogCancelButton.addActionListener(m_AlertDialogButtonListener);
		m_EmailAddButton.addActionListener(m_AlertDialogButtonListener);
		m_EmailReplaceButton.addActionListener(m_AlertDialogButtonListener);
		m_EmailDeleteButton.addActionListener(m_AlertDialogButtonListener);
		m_EmailValidateButton.addActionListener(m_AlertDialogButtonListener);
		m_SNMPAddButton.addActionListener(m_AlertDialogButtonListener);
		m_SNMPReplaceButton.addActionListener(m_AlertDialogButtonListener);
		m_SNMPDeleteButton.addActionListener(m_AlertDialogButtonListener);
		m_SNMPValidateButton.addActionListener(m_AlertDialogButtonListener);
		m_EmailAddressList.addKeyListener(m_AlertUIKeyListener);
		m_EmailAddressTextField.addKeyListener(m_AlertUIKeyListener);
		m_SNMPTable.addKeyListener(m_AlertUIKeyListener);
		m_SNMPCommunityTextField.addKeyListener(m_AlertUIKeyListener);
		m_SNMPDestinationTextField.addKeyListener(m_AlertUIKeyListener);

		// The window listener sets the e-mail tab order when the dialog first opens, since the
		// component-shown event alone would not do it for the first tab.
		addWindowListener(new AlertUIWindowListener());

		m_EmailPanel.addComponentListener(m_AlertUIComponentListener);
		m_SNMPPanel.addComponentListener(m_AlertUIComponentListener);
	}

	/**
	 * The save runs as a BackgroundTask. Completion comes back through done() or
	 * handleException(), so this method returns at once and the dialog stays open until then.
	 */
	private void handleOkButton() {
		m_SetAlertEntryThread = new SetAlertEntryThread(this);
		m_SetAlertEntryThread.setName("SetAlertEntryThread"); 	//$NON-NLS-1$
		m_SetAlertEntryThread.start();
	}

	private void handleCancelButton() {
		callClose();
	}

	/**
	 * Splits the node's stored settings by type. Type 0 entries go into the SMTP vector as
	 * strings, and type 1 entries go into the SNMP vector as SNMPDestination objects. Other types
	 * are skipped. A null or empty array leaves both vectors empty.
	 */
	private void callGetAlertSettings() {
		int i = 0;
		int type = 0;

		m_AlertSettings = m_ThisNode.getAlertSettings();
		if ((m_AlertSettings == null) || (m_AlertSettings.length == 0))
			return;

		for (i = 0; i < m_AlertSettings.length; i++) {
			type = m_AlertSettings[i].getType();
			Object destObj = null;
			String destStrObj = null;
			SNMPDestination snmpDestObj = null;

			switch (type) {
			case 0: // SMTP
				destObj = m_AlertSettings[i].getDestination();
				destStrObj = (String) destObj;
				m_SMTPDestV.addElement(destStrObj);
				break;

			case 1: // SNMP
				destObj = m_AlertSettings[i].getDestination();
				snmpDestObj = (SNMPDestination) destObj;
				m_SNMPDestV.addElement(snmpDestObj);
				break;
			}
		}
	}

	/**
	 * Adds the trimmed address unless it is already present. A duplicate is dropped silently, but
	 * the field and buttons are reset anyway.
	 */
	private void addEmailAlert() {
		m_EmailAddr = m_EmailAddressTextField.getText();
		m_EmailAddr = m_EmailAddr.trim();
		if (!m_EmailListModel.contains(m_EmailAddr)) {
			m_EmailListModel.addElement(m_EmailAddr);
		}

		m_EmailAddButton.setEnabled(false);
		m_EmailReplaceButton.setEnabled(false);
		m_EmailDeleteButton.setEnabled(false);
		m_EmailValidateButton.setEnabled(false);
		m_EmailAddressList.clearSelection();
		m_EmailAddressTextField.setText("");	//$NON-NLS-1$
	}

	/**
	 * The community falls back to PUBLIC_COMM when blank. The destination is added as typed after
	 * trimming, with no duplicate check.
	 */
	private void addSNMPAlert() {
		// add SNMPDestination bean to table model
		String community = m_SNMPCommunityTextField.getText();
		community = community.trim();
		if (community.length() == 0)
			community = PUBLIC_COMM;

		String trapDest = m_SNMPDestinationTextField.getText();
		trapDest = trapDest.trim();

		m_SNMPTableModel.addSNMPAlert(new SNMPDestination(community, trapDest));

		// clear table selection
		m_SNMPListSelectionModel.clearSelection();

		// reset text field of community and destination to default state
		m_SNMPCommunityTextField.setText(PUBLIC_COMM);
		m_SNMPDestinationTextField.setText(""); 	//$NON-NLS-1$
		m_SNMPCommunityTextField.requestFocus();

		m_SNMPAddButton.setEnabled(false);
		m_SNMPReplaceButton.setEnabled(false);
		m_SNMPDeleteButton.setEnabled(false);
		m_SNMPValidateButton.setEnabled(false);
	}

	/**
	 * Works only when a row is selected. If the new address already exists elsewhere in the list,
	 * the row is left unchanged, but the field, selection and buttons are still reset.
	 */
	private void replaceEmailAlert() {
		m_EmailAddr = m_EmailAddressTextField.getText();
		m_EmailAddr = m_EmailAddr.trim();

		if (m_SelectedEmailRow != -1) {
			if (!m_EmailListModel.contains(m_EmailAddr)) {
				m_EmailListModel.setElementAt(m_EmailAddr,
						m_SelectedEmailRow);
			}

			m_EmailAddButton.setEnabled(false);
			m_EmailReplaceButton.setEnabled(false);
			m_EmailDeleteButton.setEnabled(false);
			m_EmailValidateButton.setEnabled(false);
			m_EmailAddressList.clearSelection();
			m_EmailAddressTextField.setText("");	//$NON-NLS-1$
		}
	}

	private void replaceSNMPAlert() {
		// replace SNMPDestination bean to table model
		String community = m_SNMPCommunityTextField.getText();
		community = community.trim();
		if (community.length() == 0)
			community = PUBLIC_COMM;

		String trapDest = m_SNMPDestinationTextField.getText();
		trapDest = trapDest.trim();

		// The text is read before this check, but nothing is changed when no row is selected. Only
		// the focus moves.
		if (m_SelectedSNMPRow == -1) {
			m_SNMPCommunityTextField.requestFocus();

			return;
		}

		m_SNMPTableModel.replaceSNMPAlert(new SNMPDestination(community,
				trapDest), m_SelectedSNMPRow);

		// clear table selection
		m_SNMPListSelectionModel.clearSelection();

		// reset text field of community and destination to default state
		m_SNMPCommunityTextField.setText(PUBLIC_COMM);
		m_SNMPDestinationTextField.setText(""); 	//$NON-NLS-1$
		m_SNMPCommunityTextField.requestFocus();
		m_SNMPAddButton.setEnabled(false);
		m_SNMPReplaceButton.setEnabled(false);
		m_SNMPDeleteButton.setEnabled(false);
		m_SNMPValidateButton.setEnabled(false);
	}

	private void deleteEmailAlert() {
		if (m_SelectedEmailRow == -1) {
			m_EmailAddressTextField.requestFocus();

			return;
		}

		// Removes the row, then steps the stored index back by one. Deleting row 0 gives -1,
		// meaning nothing is selected; deleting row 3 leaves 2.
		m_EmailListModel.removeElementAt(m_SelectedEmailRow);
		m_EmailAddressTextField.setText(""); 	//$NON-NLS-1$
		m_EmailAddressTextField.requestFocus();
		m_EmailAddButton.setEnabled(false);
		m_EmailReplaceButton.setEnabled(false);
		m_EmailDeleteButton.setEnabled(false);
		m_EmailValidateButton.setEnabled(false);
		m_EmailAddressList.clearSelection();
		m_SelectedEmailRow--;
	}

	private void deleteSNMPAlert() {
		if (m_SelectedSNMPRow == -1) {
			m_SNMPCommunityTextField.requestFocus();

			return;
		}

		// Unlike the e-mail delete, the stored SNMP index is left as it was after the row is
		// removed.
		m_SNMPTableModel.deleteSNMPAlert(m_SelectedSNMPRow);
		m_SNMPCommunityTextField.setText(PUBLIC_COMM);
		m_SNMPDestinationTextField.setText(""); 	//$NON-NLS-1$
		m_SNMPCommunityTextField.requestFocus();
		m_SNMPListSelectionModel.clearSelection();
		m_SNMPAddButton.setEnabled(false);
		m_SNMPReplaceButton.setEnabled(false);
		m_SNMPDeleteButton.setEnabled(false);
		m_SNMPValidateButton.setEnabled(false);
	}

	/**
	 * Sends a test e-mail to the address in the field, even if that address is not in the list. An
	 * empty address only returns focus to the field.
	 */
	private void validateEmailAlert() {
		SMTPMsgPackager smtpMsgPackagerObj = new SMTPMsgPackager();
		String subjectStr = null;
		m_EmailAddr = m_EmailAddressTextField.getText();
		m_EmailAddr = m_EmailAddr.trim();
		if (m_EmailAddr.length() == 0) {
			m_EmailAddressTextField.requestFocus();

			return;
		}

		// The same timestamp string is passed as both the subject and the date of the test
		// message.
		subjectStr = getAlertSentTime();

		m_MailContentStr = smtpMsgPackagerObj.buildSMTPTestMsg(subjectStr,
				m_TheAlertManager.getMailSenderAddr(), m_EmailAddr,
				m_ThisNode.getName(), subjectStr,
				SalsaResource.getString("ALERT_TEST_MESSAGE"));

		// put out the "in progress" message box
		m_SMTPMessageBox = new MessageBox(this,
				SalsaResource.getString("ALERT_VALIDATION_STARTED_TITLE"),
				SalsaResource.getString("ALERT_VALIDATION_STARTED"),
				3,
				20,
				10);
		// The listener is attached before the box is shown. Its windowOpened handler reads
		// m_EmailAddr and m_MailContentStr, so both must be set by this point.
		m_SMTPMessageBox.addWindowListener(new SMTPMsgBoxListener());
		m_SMTPMessageBox.setVisible(true);

		m_EmailAddressTextField.requestFocus();

		// After the test, Add and Validate are enabled, because the field still holds an address.
		// Replace and Delete are enabled only when a row is selected.
		if (m_SelectedEmailRow != -1) {
			m_EmailAddButton.setEnabled(true);
			m_EmailReplaceButton.setEnabled(true);
			m_EmailDeleteButton.setEnabled(true);
			m_EmailValidateButton.setEnabled(true);
		} else {
			m_EmailAddButton.setEnabled(true);
			m_EmailReplaceButton.setEnabled(false);
			m_EmailDeleteButton.setEnabled(false);
			m_EmailValidateButton.setEnabled(true);
		}
	}

	/**
	 * Sends a test trap to the destination in the field. A blank destination shows an error box
	 * instead. The community, node name, time and message travel in m_SNMPContents under fixed
	 * keys.
	 */
	private void validateSNMPAlert() {
		String communityStr = null;
		String nodeNameStr = null;
		String subjectStr = null;
		Object contentObj = null;

		m_TrapDest = m_SNMPDestinationTextField.getText();
		m_TrapDest = m_TrapDest.trim();

		if (m_TrapDest.length() == 0) {
			MessageBox subnetStartMessageBox = new MessageBox(this,
					SalsaResource.getString("ALERT_ADDRENTRY_ERROR_TITLE"),
					SalsaResource.getString("SNMP_ADDRENTRY_ERROR"),
					2,
					4,
					10);

			subnetStartMessageBox.setVisible(true);

			subnetStartMessageBox.addWindowListener(new WindowAdapter() {
			});

			return;
		}

		communityStr = m_SNMPCommunityTextField.getText();
		communityStr = communityStr.trim();

		if (communityStr.length() == 0) {
			communityStr = PUBLIC_COMM;
		}

		// These four keys are the contents handed to the SNMP test thread. Each call overwrites
		// the values left by the previous test.
		m_SNMPContents.put("CommunityKey", communityStr);

		nodeNameStr = m_ThisNode.getName();
		m_SNMPContents.put("NodeNameKey", nodeNameStr);

		subjectStr = getAlertSentTime();
		m_SNMPContents.put("DateTimeKey", subjectStr);
		contentObj = SalsaResource.getString("ALERT_TEST_MESSAGE");
		m_SNMPContents.put("MessageKey", contentObj);

		// put out the "in progress" message box
		m_SNMPMessageBox = new MessageBox(this,
				SalsaResource.getString("ALERT_VALIDATION_STARTED_TITLE"),
				SalsaResource.getString("ALERT_VALIDATION_STARTED"),
				3,
				20,
				10);
		m_SNMPMessageBox.addWindowListener(new SNMPMsgBoxListener());
		m_SNMPMessageBox.setVisible(true);

		m_SNMPCommunityTextField.requestFocus();

		if (m_SelectedSNMPRow != -1) {
			m_SNMPAddButton.setEnabled(true);
			m_SNMPReplaceButton.setEnabled(true);
			m_SNMPDeleteButton.setEnabled(true);
			m_SNMPValidateButton.setEnabled(true);
		} else {
			m_SNMPAddButton.setEnabled(true);
			m_SNMPReplaceButton.setEnabled(false);
			m_SNMPDeleteButton.setEnabled(false);
			m_SNMPValidateButton.setEnabled(true);
		}
	}

	// returns the current date and time, formatted in the default time zone
	private String getAlertSentTime() {
		Date currentDate = new Date();
		DateFormat dateFormat = null;
		TimeZone timeZoneObj = null;

		timeZoneObj = TimeZone.getDefault();
		dateFormat = DateFormat.getDateTimeInstance();
		dateFormat.setTimeZone(timeZoneObj);

		return dateFormat.format(currentDate);
	}

	/**
	 * Closes by posting WINDOW_DESTROY to this dialog. It is used for Cancel, Escape and a
	 * successful save.
	 */
	private void callClose() {
		dispatchEvent(new WindowEvent(this, Event.WINDOW_DESTROY));
	}

	/**
	 * A document that refuses any insert that would push the total length past the limit, instead
	 * of truncating it.
	 */
	private static class LimitedLengthPlainDocument extends PlainDocument {
		private int m_MaxLength;

		public LimitedLengthPlainDocument(int maxLength) {
			m_MaxLength = maxLength;
		}

		/**
		 * Insert text at the specified position. Checks total length of
		 * resulting string, and inserts str_to_insert only if size does not
		 * exceed m_MaxLength. Otherwise beeps.
		 *
		 * @param intPosition
		 * The position to insert the string.
		 * @param str_to_insert
		 * The string to insert.
		 * @param attributeSetObj
		 * Set of attributes.
		 */
		public void insertString(int intPosition, String str_to_insert, AttributeSet attributeSetObj)
				throws BadLocationException{

			// A null insert is ignored without a beep.
			if (str_to_insert == null) return;

			// The whole insert is checked, not each character. With a limit of 50 and 48
			// characters present, pasting 5 characters beeps and inserts none of them.
			if ((getLength() + str_to_insert.length()) > m_MaxLength) {
				Toolkit.getDefaultToolkit().beep();
			} else {
				super.insertString(intPosition, str_to_insert, attributeSetObj);
			}
		}
	}

	private class SetAlertEntryThread extends BackgroundTask {

		public SetAlertEntryThread(BackgroundTaskComplete anImplementedBackgroundTaskComplete) {
			super(anImplementedBackgroundTaskComplete);
		}

		private AlertSetting[] m_AlertSettings;

		/**
		 * Runs off the event thread. It builds one array with every e-mail destination first,
		 * followed by every SNMP row, and replaces the node's settings with that array. The lists
		 * are read on the event thread, so an entry added or deleted meanwhile cannot change them
		 * mid-loop.
		 */
		public void performOp() throws Exception {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					int j = 0;
					// The array size is the e-mail count plus the SNMP row count, so j ends exactly at the
					// array length. Empty lists store an empty array.
					int numberOfAlertSettingsObj = m_EmailListModel.size() + m_SNMPTableModel.getRowCount();
					m_AlertSettings = new AlertSetting[numberOfAlertSettingsObj];

					for (int i = 0; i < m_EmailListModel.size(); i++) {
						m_AlertSettings[j++] = new SMTPAlertSetting((String) m_EmailListModel.elementAt(i));
					}

					for (int i = 0; i < m_SNMPTableModel.getRowCount(); i++) {
						m_AlertSettings[j++] = new SNMPAlertSetting(m_SNMPTableModel.getAlert(i));
					}
				}
			});

			// The node's settings are replaced before the data store is flushed. A failure in
			// flush reaches handleException as the task's exception.
			m_ThisNode.setAlertSettings(m_AlertSettings);

			// flush the data store
			AlertManager.m_NodeProvider.flush();
		}
	}

	/**
	 * Escape closes the dialog. Up and Down sync the fields with the newly selected row. Any other
	 * key re-evaluates the buttons from the field text and the current selection.
	 */
	private class AlertUIKeyListener extends KeyAdapter {
		public void keyReleased(KeyEvent keyReleaseObj) {
			String str = ""; 	//$NON-NLS-1$
			Object objectTextField = null;
			int i = 0;
			int index = 0;

			Object obj = keyReleaseObj.getSource();

			if (keyReleaseObj.getKeyCode() == KeyEvent.VK_ESCAPE) {
				callClose();
			} else if (keyReleaseObj.getKeyCode() == KeyEvent.VK_UP) {

				// Keys are handled on release, after the list or table has already moved its
				// selection, so the selected index here is the new one.
				if (obj == m_EmailAddressList) {

					index = m_EmailAddressList.getSelectedIndex();

					if (index == -1)
						return;

					m_SelectedEmailRow = index;
					str = m_EmailAddressList.getSelectedValue().toString();
					m_EmailAddressTextField.setText(str);
					m_EmailAddButton.setEnabled(false);
					m_EmailReplaceButton.setEnabled(false);
					m_EmailDeleteButton.setEnabled(true);
					m_EmailValidateButton.setEnabled(true);
				} else if (obj == m_SNMPTable) {
					index = m_SNMPTable.getSelectedRow();

					if (index == -1)
						return;

					m_SelectedSNMPRow = index;
					m_SNMPCommunityTextField.setText(m_SNMPTableModel.getAlert(m_SelectedSNMPRow).getCommunity());
					m_SNMPDestinationTextField.setText(m_SNMPTableModel.getAlert(m_SelectedSNMPRow).getTrapDestination());
				}
			} else if (keyReleaseObj.getKeyCode() == KeyEvent.VK_DOWN) {
				if (obj == m_EmailAddressList) {
					index = m_EmailAddressList.getSelectedIndex();

					if (index == -1)
						return;

					m_SelectedEmailRow = index;
					str = m_EmailAddressList.getSelectedValue().toString();
					m_EmailAddressTextField.setText(str);
					m_EmailAddButton.setEnabled(false);
					m_EmailReplaceButton.setEnabled(false);
					m_EmailDeleteButton.setEnabled(true);
					m_EmailValidateButton.setEnabled(true);
				} else if (obj == m_SNMPTable) {
					index = m_SNMPTable.getSelectedRow();

					if (index == -1)
						return;

					m_SelectedSNMPRow = index;
					m_SNMPCommunityTextField.setText(m_SNMPTableModel.getAlert(m_SelectedSNMPRow).getCommunity());
					m_SNMPDestinationTextField.setText(m_SNMPTableModel.getAlert(m_SelectedSNMPRow).getTrapDestination());
					m_SNMPAddButton.setEnabled(false);
					m_SNMPReplaceButton.setEnabled(false);
					m_SNMPDeleteButton.setEnabled(true);
					m_SNMPValidateButton.setEnabled(true);
				}
			} else {
				objectTextField = keyReleaseObj.getSource();

				// Add and Validate need non-blank text. Replace and Delete also need a selected
				// row. Clearing the text while a row is selected also clears the selection.
				if (objectTextField == m_EmailAddressTextField) {
					index = m_EmailAddressList.getSelectedIndex();

					String text = m_EmailAddressTextField.getText();
					text = text.trim();

					if (index == -1) {
						if (text.length() == 0) {
							m_EmailAddButton.setEnabled(false);
							m_EmailReplaceButton.setEnabled(false);
							m_EmailDeleteButton.setEnabled(false);
							m_EmailValidateButton.setEnabled(false);
						} else {
							m_EmailAddButton.setEnabled(true);
							m_EmailReplaceButton.setEnabled(false);
							m_EmailDeleteButton.setEnabled(false);
							m_EmailValidateButton.setEnabled(true);
						}
					} else {
						if (text.length() == 0) {
							m_EmailAddButton.setEnabled(false);
							m_EmailReplaceButton.setEnabled(false);
							m_EmailDeleteButton.setEnabled(false);
							m_EmailValidateButton.setEnabled(false);
							m_EmailAddressList.clearSelection();
						} else {
							m_EmailAddButton.setEnabled(true);
							m_EmailReplaceButton.setEnabled(true);
							m_EmailDeleteButton.setEnabled(true);
							m_EmailValidateButton.setEnabled(true);
						}
					}

					m_SelectedEmailRow = index;
				} else if ((objectTextField == m_SNMPCommunityTextField)
						|| (objectTextField == m_SNMPDestinationTextField)) {
					// For SNMP, only the trap destination decides the buttons. A blank community
					// is allowed, because it falls back to PUBLIC_COMM.
					index = m_SNMPTable.getSelectedRow();

					String text = m_SNMPDestinationTextField.getText();
					text = text.trim();

					if (index == -1) {
						if (text.length() == 0) {
							m_SNMPAddButton.setEnabled(false);
							m_SNMPReplaceButton.setEnabled(false);
							m_SNMPDeleteButton.setEnabled(false);
							m_SNMPValidateButton.setEnabled(false);
						} else {
							m_SNMPAddButton.setEnabled(true);
							m_SNMPReplaceButton.setEnabled(false);
							m_SNMPDeleteButton.setEnabled(false);
							m_SNMPValidateButton.setEnabled(true);
						}
					} else {
						if (text.length() == 0) {
							m_SNMPAddButton.setEnabled(false);
							m_SNMPReplaceButton.setEnabled(false);
							m_SNMPDeleteButton.setEnabled(false);
							m_SNMPValidateButton.setEnabled(false);
							// Set just before clearing the selection, so the selection listener
							// does not refill the fields that the user has just emptied.
							m_NoTextFieldUpdate = true;
							m_SNMPTable.clearSelection();
						} else {
							m_SNMPAddButton.setEnabled(true);
							m_SNMPReplaceButton.setEnabled(true);
							m_SNMPDeleteButton.setEnabled(true);
							m_SNMPValidateButton.setEnabled(true);
						}
					}

					m_SelectedSNMPRow = index;
				}
			}
		}
	}


	/**
	 * E-mail sources are checked in their own chain. Every event also passes through the second
	 * chain, which is the only place the OK and Cancel buttons are handled.
	 */
	private class AlertDialogButtonListener implements ActionListener {
		public void actionPerformed(final ActionEvent actionEvt) {

			final Object source = actionEvt.getSource();

			if (source == m_EmailAddButton) {
				addEmailAlert();
			} else if (source == m_EmailReplaceButton) {
				replaceEmailAlert();
			} else if (source == m_EmailDeleteButton) {
				deleteEmailAlert();
			} else if (source == m_EmailValidateButton) {
				validateEmailAlert();
			}

			if (source == m_SNMPAddButton) {
				addSNMPAlert();
			} else if (source == m_SNMPReplaceButton) {
				replaceSNMPAlert();
			} else if (source == m_SNMPDeleteButton) {
				deleteSNMPAlert();
			} else if (source == m_SNMPValidateButton) {
				validateSNMPAlert();
			} else if (source == m_DialogOKButton) {
				// invoke when user click on OK Button
				handleOkButton();
			} else if (source == m_DialogCancelButton) {
				handleCancelButton();
			}
		}
	}

	private class SNMPListSelectionListener implements ListSelectionListener {
		/**
		 * Fills the fields from the newly selected row and enables Delete and Validate. Add and
		 * Replace stay disabled until the user edits the text.
		 */
		public void valueChanged(ListSelectionEvent listSelectionEvt) {
			int index = 0;

			if (m_NoTextFieldUpdate == false) {
				index = m_SNMPTable.getSelectedRow();

				if (index == -1)
					return;

				m_SelectedSNMPRow = index;
				m_SNMPCommunityTextField.setText(m_SNMPTableModel.getAlert(m_SelectedSNMPRow).getCommunity());
				m_SNMPDestinationTextField.setText(m_SNMPTableModel.getAlert(m_SelectedSNMPRow).getTrapDestination());
				m_SNMPAddButton.setEnabled(false);
				m_SNMPReplaceButton.setEnabled(false);
				m_SNMPDeleteButton.setEnabled(true);
				m_SNMPValidateButton.setEnabled(true);
			}

			// Always cleared here, so the suppression applies to exactly one selection event.
			m_NoTextFieldUpdate = false;
		}
	}

	private class EmailListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent listSelectionEvt) {
			String str = null;
			int index = 0;

			index = m_EmailAddressList.getSelectedIndex();

			// Clearing the selection fires this listener with index -1. It returns early, so the
			// stored row and the fields are left as they were.
			if (index == -1)
				return;

			m_SelectedEmailRow = index;
			str = m_EmailAddressList.getSelectedValue().toString();
			m_EmailAddressTextField.setText(str);
			m_EmailAddButton.setEnabled(false);
			m_EmailReplaceButton.setEnabled(false);
			m_EmailDeleteButton.setEnabled(true);
			m_EmailValidateButton.setEnabled(true);
		}
	}

	private class AlertUIWindowListener extends WindowAdapter {
		public void windowOpened(WindowEvent windowEvt) {
			// set the tab order for the email panel shown first
			setEmailTabOrder();
		}
	}

	private class AlertUIComponentListener extends ComponentAdapter {
		public void componentShown(ComponentEvent componentEvt) {

			// Runs each time a tab panel becomes visible. It restores or defaults the selection,
			// which fires the selection listener that fills the fields, and then sets the tab
			// order for that panel.
			Component alertPanel = (Component) componentEvt.getSource();

			if (alertPanel == m_EmailPanel) {
				// when the user come back to this tab panel,
				// set correct selected index list value,
				// and after that set correct tab order.
				if (m_SelectedEmailRow != -1) {
					// Falls back to row 0 when nothing was selected and the list is not empty.
					m_EmailAddressList.setSelectedIndex(m_SelectedEmailRow);
				} else if (!(m_EmailListModel.isEmpty())) {
					m_EmailAddressList.setSelectedIndex(0);
				}

				setEmailTabOrder();
			} else if (alertPanel == m_SNMPPanel) {
				// when the user come back to this tab panel,
				// set correct row in snmp table,
				// and after that set correct tab order.
				m_SelectedSNMPRow = m_SNMPTable.getSelectedRow();

				if (m_SelectedSNMPRow != -1) {
					m_SNMPTable.setRowSelectionInterval(m_SelectedSNMPRow,
							m_SelectedSNMPRow);
					m_SNMPCommunityTextField.setText(m_SNMPTableModel.getAlert(m_SelectedSNMPRow).getCommunity());
					m_SNMPDestinationTextField.setText(m_SNMPTableModel.getAlert(m_SelectedSNMPRow).getTrapDestination());
					m_SNMPAddButton.setEnabled(false);
					m_SNMPReplaceButton.setEnabled(false);
				} else if (m_SNMPTableModel.getRowCount() != 0) {
					m_SelectedSNMPRow = 0;
					m_SNMPTable.setRowSelectionInterval(m_SelectedSNMPRow, m_SelectedSNMPRow);
				}

				setSNMPTabOrder();
			}
		}
	}

	/**
	 * Starts the SMTP test only once the progress box is open, so that the completion object holds
	 * a box that already exists.
	 */
	private class SMTPMsgBoxListener extends WindowAdapter {
		SMTPTestNotifyThread m_SMTPTestNotifyThread = null;

		public void windowOpened(WindowEvent windowEvt) {
			String mailServerName = null;
			SMTPTestNotifyComplete smtpTestComplete = null;

			smtpTestComplete = new SMTPTestNotifyComplete(AlertUIDialog.this, m_SMTPMessageBox);
			m_SMTPTestNotifyThread = new SMTPTestNotifyThread(
					m_TheAlertManager.getMailSenderAddr(),
					m_EmailAddr,
					m_MailContentStr,
					AlertManager.m_MailServerIP,
					smtpTestComplete,
					m_TheAlertManager);
			m_SMTPTestNotifyThread.start();
		}

		/**
		 * When the user cancels, the reference to a still-running thread is dropped. The flag is
		 * then reset to true for the next validation.
		 */
		public void windowClosed(WindowEvent windowEvt) {
			if ((m_CancelledByUser == true)
					&& (m_SMTPTestNotifyThread != null)
					&& (m_SMTPTestNotifyThread.isAlive() == true)) {
				m_SMTPTestNotifyThread = null;
			}

			m_CancelledByUser = true;
		}
	}

	/**
	 * The SNMP counterpart of SMTPMsgBoxListener. The test thread reads m_TrapDest and
	 * m_SNMPContents as they stand when the box opens.
	 */
	private class SNMPMsgBoxListener extends WindowAdapter {
		SNMPTestNotifyThread m_SNMPTestNotifyThread = null;

		public void windowOpened(WindowEvent windowEvt) {
			String ipAddrorName = null;
			SNMPTestNotifyComplete snmpTestComplete = null;

			snmpTestComplete = new SNMPTestNotifyComplete(AlertUIDialog.this, m_SNMPMessageBox);
			m_SNMPTestNotifyThread = new SNMPTestNotifyThread(
					m_TrapDest,
					m_SNMPContents,
					snmpTestComplete,
					m_TheAlertManager);
			m_SNMPTestNotifyThread.start();
		}

		public void windowClosed(WindowEvent winE) {
			if ((m_CancelledByUser == true)
					&& (m_SNMPTestNotifyThread != null)
					&& (m_SNMPTestNotifyThread.isAlive() == true)) {
				m_SNMPTestNotifyThread = null;
			}

			m_CancelledByUser = true;
		}
	}
}
