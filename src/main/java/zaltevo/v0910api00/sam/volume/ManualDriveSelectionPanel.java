/*
 * Lets the user build a volume by hand from a storage array's drives. Eligible drives fill a
 * sortable unselected table, Add and Remove move rows between it and a selected table, and
 * Calculate asks the facade, through a background task, for volume candidates on the selected
 * drives. The RAID level in m_RAIDLevel sets the rules: valueChanged enables Add by drive type and
 * per-level drive counts, tableChanged enables Calculate and drops the current candidate whenever
 * the selected table changes, and setRAIDLevel switches the selected table into or out of pairing
 * for RAID 1. updateVolumeCandidate writes the candidate's capacity, drive count and tray loss
 * protection into the summary labels, then notifies listeners added through
 * addListSelectionListener.
 */
package zaltevo.v0910api00.sam.volume;

import zaltevo.v0910api00.sam.jal.DriveInfo;
import zaltevo.v0910api00.sam.jal.ManagementOperationFailedException;
import zaltevo.v0910api00.sam.jal.StorageArrayFacade;
import zaltevo.v0910api00.sam.jal.StorageArrayInfo;
import zaltevo.v0910api00.sam.jal.VolumeCandidateInfo;
import zaltevo.v0910api00.sam.util.BackgroundTaskAdapter;
import zaltevo.v0910api00.sam.util.DisplayCapacity;
import zaltevo.v0910api00.sam.util.SamUtilities;
import zaltevo.v0910api00.shared.MessageBox;
import zaltevo.v0910api00.shared.SortEnabledJTable;
import zaltevo.v0910api00.shared.SortEnabledTableModel;
import zaltevo.v0910api00.shared.WorkaroundJLabel;
import zaltevo.v0910api00.symbol.RAIDLevel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The panel is its own listener for all three buttons, for the selection models of both tables and
 * for both table models, so every user action and model change passes through actionPerformed,
 * valueChanged or tableChanged.
 */
public class ManualDriveSelectionPanel extends javax.swing.JPanel implements ActionListener, // button listener
    ListSelectionListener, // list selection for two tables
    TableModelListener // for adjusting column width and the calculate button
{
    /**
     * Both tables ask for the same viewport size, so the two lists open side by side at equal size
     * before the layout hands out spare space.
     */
    private static final int PREFERRED_TABLE_VIEWPORT_WIDTH = 250;
    private static final int PREFERRED_TABLE_VIEWPORT_HEIGHT = 150;
    /**
     * Owner window for the message boxes and the background task; GetVolumeCandidateTask also
     * sends it a WINDOW_CLOSING event in passwordCancel.
     */
    Window m_Parent;

    private StorageArrayFacade m_Facade;
    private StorageArrayInfo m_StorageArrayInfo;

    /**
     * Starts at RAID 5 until setRAIDLevel replaces it; valueChanged, tableChanged,
     * updateVolumeCandidate and GetVolumeCandidateTask all read the level from here.
     */
    private RAIDLevel m_RAIDLevel = new RAIDLevel(5);
    private javax.swing.JButton m_AddButton;
    private javax.swing.JButton m_RemoveButton;
    private javax.swing.JButton m_CalculateButton;

    SortEnabledJTable m_UnselectedDrivesTable;
    SortEnabledJTable m_SelectedDrivesTable;

    private javax.swing.JLabel m_RAIDCapacityLabel = new JLabel();
    private javax.swing.JLabel m_NumberOfDrivesLabel = new JLabel();
    private javax.swing.JLabel m_TrayLossLabel = new JLabel();
    private javax.swing.JLabel m_TrayLossBooleanLabel = new JLabel(
        Resource.getString("NO_TRAY_LOSS_PROTECTION_STRING"),
        Resource.getIcon(ManualDriveSelectionPanel.class, "NO_TRAY_LOSS_PROTECTION_ICON"),
        SwingConstants.LEFT);
    private javax.swing.JLabel m_UnselectedDrivesLabel;
    private javax.swing.JLabel m_SelectedDrivesLabel;

    /**
     * Formatted capacity set by updateVolumeCandidate; setRAIDLevel reuses it when it rewrites the
     * capacity label for a new level.
     */
    private String m_VolumeCapacityString;

    /**
     * Result of the last successful Calculate, and reset to null by tableChanged on every
     * selected-table change, so it always matches the drives that were calculated.
     */
    protected VolumeCandidateInfo m_VolumeCandidate;
    /**
     * While true, fireListSelectionEvent returns without notifying anyone.
     */
    private boolean m_ModifyingModel = false;
    /**
     * Outside listeners told when the candidate changes; the add and remove methods keep each
     * listener at most once.
     */
    private Vector m_SelectionListeners = new Vector(1);
    /**
     * Drives left after the last updateDriveList filter; setRAIDLevel reloads the unselected table
     * from it, and setUserDefinedDrives picks a default level from its length.
     */
    private DriveInfo[] m_AvailableDrives;
    private DriveInfo[] m_UserSelectedDriveInfos;

    /**
     * The unselected model holds drives that can still be picked and the selected model holds the
     * volume's drives; a drive is moved from one to the other, never copied.
     */
    ManualDriveSelectionTableModel m_UnselectedTableModel;
    ManualDriveSelectionTableModel m_SelectedTableModel;

    /**
     * Builds three columns (unselected table, Add and Remove buttons, selected table) above a
     * summary row that holds Calculate and the result labels, then fixes the keyboard focus order.
     */
    public ManualDriveSelectionPanel(Window i_Parent, StorageArrayFacade i_Facade) {
        m_Parent = i_Parent;
        m_Facade = i_Facade;

        GridBagLayout gbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        Component glue = Box.createGlue();
        JPanel p_UnselectedDrivesPanel = new JPanel();
        JPanel p_ButtonPanel = new JPanel();
        GridBagLayout gbag_ButtonPanel = new GridBagLayout();
        JPanel p_SelectedDrivesPanel = new JPanel();
        JPanel p_LowerPanel = new JPanel();
        GridBagLayout gbag_LowerPanel = new GridBagLayout();

        // SortEnabledTable
        int[] sortColumns = new int[2];
        // Both sort keys run ascending; the column indexes 0 and 1 are set below for the
        // unselected table only.
        boolean[] sortAscending = new boolean[2];
        int i;
        for (i = 0; i < 2; i++) {
            sortAscending[i] = true;
        }


        // 0 lists drives of every type
        updateDriveList(0);
        // updateDriveList has just filled m_AvailableDrives, and because the models are still null
        // it did not touch any table; the unselected model starts with every eligible drive and
        // the selected model starts empty.
        m_UnselectedTableModel = new ManualDriveSelectionTableModel(m_AvailableDrives);
        m_SelectedTableModel = new ManualDriveSelectionTableModel();

        // Listening to both models lets tableChanged resize the columns after any change and reset
        // the candidate after selected-table changes.
        m_UnselectedTableModel.addTableModelListener(this);
        m_SelectedTableModel.addTableModelListener(this);


        setLayout(gbag);
        p_UnselectedDrivesPanel.setLayout(new BoxLayout(p_UnselectedDrivesPanel, BoxLayout.Y_AXIS));
        m_UnselectedDrivesLabel = new JLabel(Resource.getString("VOLUME_CANDIDATE_PANEL_UNSELECTED_DRIVES"));
        m_UnselectedDrivesLabel.setDisplayedMnemonic(Resource.getChar("VOLUME_CANDIDATE_PANEL_UNSELECTED_DRIVES_MNEMONIC"));
        p_UnselectedDrivesPanel.add(createLeftAdjustPanel(m_UnselectedDrivesLabel));


        m_UnselectedDrivesTable = new SortEnabledJTable(m_UnselectedTableModel);
        sortColumns[0] = 0;
        sortColumns[1] = 1;

        m_UnselectedDrivesTable.setSortColumns(sortColumns, sortAscending);
        // With auto resize off, the preferred widths set by adjustColumnWidth are kept and a wide
        // table scrolls sideways rather than squeezing its columns.
        m_UnselectedDrivesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        m_UnselectedDrivesTable.setShowHorizontalLines(true);
        m_UnselectedDrivesTable.setShowVerticalLines(false);
        // Row selection stays off until the table gains focus, when the focus listener below turns
        // it on, so neither table shows a highlighted row at first.
        m_UnselectedDrivesTable.setRowSelectionAllowed(false);
        // Selection changes in either table reach valueChanged, which decides whether Add and
        // Remove are enabled.
        m_UnselectedDrivesTable.getSelectionModel().addListSelectionListener(this);
        m_UnselectedDrivesTable.setPreferredScrollableViewportSize(new Dimension(PREFERRED_TABLE_VIEWPORT_WIDTH, PREFERRED_TABLE_VIEWPORT_HEIGHT));
        m_UnselectedDrivesLabel.setLabelFor(m_UnselectedDrivesTable);

        JScrollPane p_UnselectedScrollPane = new JScrollPane(m_UnselectedDrivesTable);
        // The viewport takes the look and feel's "window" color, so the empty area below the last
        // row matches the table rather than the panel.
        p_UnselectedScrollPane.getViewport().setBackground(UIManager.getColor("window"));
        p_UnselectedDrivesPanel.add(p_UnselectedScrollPane);

        p_ButtonPanel.setLayout(gbag_ButtonPanel);

        // Glue above and below the buttons, filling vertically, keeps Add and Remove centred in
        // the height of the tables.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbag_ButtonPanel.setConstraints(glue, gbc);
        p_ButtonPanel.add(glue);

        m_AddButton = new JButton(Resource.getString("VOLUME_CANDIDATE_PANEL_ADD"));
        m_AddButton.setMnemonic(Resource.getChar("VOLUME_CANDIDATE_PANEL_ADD_MNEMONIC"));
        m_AddButton.setEnabled(false);
        m_AddButton.addActionListener(this);
        // An empty 5-pixel border is wrapped around the button's own border to keep space between
        // the buttons and the tables.
        m_AddButton.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), m_AddButton.getBorder()));

        m_RemoveButton = new JButton(Resource.getString("VOLUME_CANDIDATE_PANEL_REMOVE"));
        m_RemoveButton.setMnemonic(Resource.getChar("VOLUME_CANDIDATE_PANEL_REMOVE_MNEMONIC"));
        m_RemoveButton.setEnabled(false);
        m_RemoveButton.addActionListener(this);
        m_RemoveButton.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), m_RemoveButton.getBorder()));

        // Each button ends its own grid row, and horizontal fill stretches both to the width of
        // the wider one.
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbag_ButtonPanel.setConstraints(m_AddButton, gbc);
        p_ButtonPanel.add(m_AddButton);
        gbag_ButtonPanel.setConstraints(m_RemoveButton, gbc);
        p_ButtonPanel.add(m_RemoveButton);

        gbc.fill = GridBagConstraints.VERTICAL;
        Component glue3 = Box.createGlue();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        p_ButtonPanel.add(glue3);


        p_SelectedDrivesPanel.setLayout(new BoxLayout(p_SelectedDrivesPanel, BoxLayout.Y_AXIS));
        m_SelectedDrivesLabel = new JLabel(Resource.getString("VOLUME_CANDIDATE_PANEL_SELECTED_DRIVES"));
        m_SelectedDrivesLabel.setDisplayedMnemonic(Resource.getChar("VOLUME_CANDIDATE_PANEL_SELECTED_DRIVES_MNEMONIC"));
        p_SelectedDrivesPanel.add(createLeftAdjustPanel(m_SelectedDrivesLabel));

        m_SelectedDrivesTable = new SortEnabledJTable(m_SelectedTableModel);
        m_SelectedDrivesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        m_SelectedDrivesTable.setShowHorizontalLines(true);
        m_SelectedDrivesTable.setShowVerticalLines(false);
        m_SelectedDrivesTable.setRowSelectionAllowed(false);
        m_SelectedDrivesTable.getSelectionModel().addListSelectionListener(this);
        // Cells holding ManualDriveSelectionTableModel.Pair values get their own renderer;
        // setRAIDLevel doubles this table's row height for RAID 1.
        m_SelectedDrivesTable.setDefaultRenderer(ManualDriveSelectionTableModel.Pair.class, new PairTableCellRenderer());
        m_SelectedDrivesTable.setPreferredScrollableViewportSize(new Dimension(PREFERRED_TABLE_VIEWPORT_WIDTH, PREFERRED_TABLE_VIEWPORT_HEIGHT));

        m_SelectedDrivesLabel.setLabelFor(m_SelectedDrivesTable);

        // When the unselected table gains focus it selects its first row if nothing is selected
        // yet and clears the selected table's selection. This leaves at most one table with a
        // selection, so valueChanged enables Add or Remove but not both.
        m_UnselectedDrivesTable.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                m_UnselectedDrivesTable.setRowSelectionAllowed(true);
                if (m_UnselectedDrivesTable.getSelectedRowCount() == 0 &&
                    m_UnselectedTableModel.getRowCount() > 0) {
                    m_UnselectedDrivesTable.setRowSelectionInterval(0, 0);
                    m_SelectedDrivesTable.getSelectionModel().clearSelection();
                } else {
                    if (m_UnselectedDrivesTable.getSelectedRowCount() > 0) {
                        m_SelectedDrivesTable.getSelectionModel().clearSelection();
                    }
                }
            }
        });

        // Mirror of the unselected table's focus handling: the first row is picked if needed, and
        // the other table's selection is cleared so only Remove stays enabled.
        m_SelectedDrivesTable.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                m_SelectedDrivesTable.setRowSelectionAllowed(true);
                if (m_SelectedDrivesTable.getSelectedRowCount() == 0 &&
                    m_SelectedTableModel.getRowCount() > 0) {
                    m_SelectedDrivesTable.setRowSelectionInterval(0, 0);
                    m_UnselectedDrivesTable.getSelectionModel().clearSelection();
                } else if (m_SelectedDrivesTable.getSelectedRowCount() > 0)
                    m_UnselectedDrivesTable.getSelectionModel().clearSelection();
            }
        });

        JScrollPane p_SelectedScrollPane = new JScrollPane(m_SelectedDrivesTable);
        p_SelectedScrollPane.getViewport().setBackground(UIManager.getColor("window"));
        p_SelectedDrivesPanel.add(p_SelectedScrollPane);

        m_CalculateButton = new JButton(Resource.getString("VOLUME_CANDIDATE_PANEL_CALCULATE"));
        m_CalculateButton.setMnemonic(Resource.getChar("VOLUME_CANDIDATE_PANEL_CALCULATE_MNEMONIC"));
        m_CalculateButton.addActionListener(this);
        // Focusing Calculate clears both selections, and through valueChanged this disables Add
        // and Remove while Calculate is being used.
        m_CalculateButton.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                clearSelectedRows();
            }
        });
        // Stays disabled until tableChanged finds enough rows in the selected table for the
        // current level.
        m_CalculateButton.setEnabled(false);

        m_TrayLossLabel.setText(Resource.getString("VOLUME_CANDIDATE_PANEL_TRAY_LOSS_PROTECTION"));

        JPanel lowerLeftPanel = new JPanel();
        lowerLeftPanel.setLayout(new BoxLayout(lowerLeftPanel, BoxLayout.X_AXIS));
        lowerLeftPanel.add(m_TrayLossLabel);
        lowerLeftPanel.add(m_TrayLossBooleanLabel);

        p_LowerPanel.setLayout(gbag_LowerPanel);
        GridBagConstraints gbc_LowerPanel = new GridBagConstraints();

        // Calculate sits at the top left of the summary row and spans all its remaining rows, so
        // the labels added after it stack in a column to its right.
        gbc_LowerPanel.anchor = GridBagConstraints.NORTH;
        gbc_LowerPanel.gridx = GridBagConstraints.RELATIVE;
        gbc_LowerPanel.gridy = GridBagConstraints.RELATIVE;
        gbc_LowerPanel.gridheight = GridBagConstraints.REMAINDER;
        gbc_LowerPanel.fill = GridBagConstraints.NONE;
        gbc_LowerPanel.insets = new Insets(10, 0, 5, 15);
        gbag_LowerPanel.setConstraints(m_CalculateButton, gbc_LowerPanel);
        p_LowerPanel.add(m_CalculateButton);

        gbc_LowerPanel.fill = GridBagConstraints.HORIZONTAL;
        gbc_LowerPanel.weightx = 1;
        gbc_LowerPanel.weighty = 1;
        gbc_LowerPanel.gridheight = 1;
        // Each label ends its row, so capacity, drive count and tray loss line up one above the
        // other; the tray loss row gets the 10-pixel bottom inset set below.
        gbc_LowerPanel.gridwidth = GridBagConstraints.REMAINDER;
        gbc_LowerPanel.insets = new Insets(10, 0, 0, 0);
        gbag_LowerPanel.setConstraints(m_RAIDCapacityLabel, gbc_LowerPanel);
        p_LowerPanel.add(m_RAIDCapacityLabel);

        gbc_LowerPanel.insets = new Insets(0, 0, 0, 0);
        gbag_LowerPanel.setConstraints(m_NumberOfDrivesLabel, gbc_LowerPanel);
        p_LowerPanel.add(m_NumberOfDrivesLabel);

        gbc_LowerPanel.insets = new Insets(0, 0, 10, 0);
        gbag_LowerPanel.setConstraints(lowerLeftPanel, gbc_LowerPanel);
        p_LowerPanel.add(lowerLeftPanel);

        // mainpanel
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;

        gbc.fill = GridBagConstraints.BOTH;
        gbag.setConstraints(p_UnselectedDrivesPanel, gbc);
        add(p_UnselectedDrivesPanel);

        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbag.setConstraints(p_ButtonPanel, gbc);
        add(p_ButtonPanel);

        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbag.setConstraints(p_SelectedDrivesPanel, gbc);
        add(p_SelectedDrivesPanel);

        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0;

        gbag.setConstraints(p_LowerPanel, gbc);
        add(p_LowerPanel);

        // focus traversal order
        m_UnselectedDrivesTable.setNextFocusableComponent(p_UnselectedScrollPane);
        p_UnselectedScrollPane.setNextFocusableComponent(m_AddButton);
        m_AddButton.setNextFocusableComponent(m_RemoveButton);
        m_RemoveButton.setNextFocusableComponent(m_SelectedDrivesTable);
        m_SelectedDrivesTable.setNextFocusableComponent(p_SelectedScrollPane);
        p_SelectedScrollPane.setNextFocusableComponent(m_CalculateButton);
    }

    /**
     * Puts the component in a transparent horizontal box with trailing glue, so inside the
     * vertical box above each table it sits at the left edge.
     */
    private JPanel createLeftAdjustPanel(Component i_LeftComponent) {
        JPanel retVal = new JPanel();
        retVal.setOpaque(false);
        retVal.setLayout(new BoxLayout(retVal, BoxLayout.X_AXIS));
        retVal.add(i_LeftComponent);
        retVal.add(Box.createHorizontalGlue());

        return retVal;
    }

    /**
     * Clearing both selection models triggers valueChanged, which then disables Add and Remove.
     */
    protected void clearSelectedRows() {
        m_UnselectedDrivesTable.getSelectionModel().clearSelection();
        m_SelectedDrivesTable.getSelectionModel().clearSelection();
    }

    /**
     * The event carries no row range that means anything; it only signals that the candidate or
     * summary changed, and receivers read the new state through getters such as
     * getVolumeCandidateInfo.
     */
    private void fireListSelectionEvent() {
        if (m_ModifyingModel) {
            return;
        }
        ListSelectionEvent l_Event = new ListSelectionEvent(this, 0, 0, false);

        // Listeners are called in the order they were added.
        for (int i = 0; i < m_SelectionListeners.size(); i++) {
            ((ListSelectionListener)(m_SelectionListeners.elementAt(i))).valueChanged(l_Event);
        }
    }

    /**
     * Shows a new candidate, or resets the summary when given null. For a candidate with four
     * drives at RAID 5, DRIVE_COUNT_STRING is formatted with 4 and RAID_CAPACITY_STRING with 5 and
     * the converted raw size. A null candidate shows zero drives, a capacity converted from 0.0
     * and the no-protection text, and greys out the labels.
     */
    protected void updateVolumeCandidate(VolumeCandidateInfo i_NewVolumeCandidate) {
        m_VolumeCandidate = i_NewVolumeCandidate;
        // One argument array is reused: slot 0 holds the drive count for the first message, then
        // the RAID level for the second; slot 1 is used only for the capacity.
        Object[] l_MessageArguments = new Object[2];
        if (m_VolumeCandidate != null) {
            m_VolumeCapacityString = DisplayCapacity.convertToStringAndUnit(m_VolumeCandidate.getRawSize(), 1);
            l_MessageArguments[0] = new Integer(m_VolumeCandidate.getDriveCount());
            m_NumberOfDrivesLabel.setText(MessageFormat.format(Resource.getString("DRIVE_COUNT_STRING"), l_MessageArguments));
            l_MessageArguments[0] = new Integer(m_RAIDLevel.getValue());
            l_MessageArguments[1] = m_VolumeCapacityString;
            m_RAIDCapacityLabel.setText(MessageFormat.format(Resource.getString("RAID_CAPACITY_STRING"), l_MessageArguments));

            // RAID 0 gets its own no-protection text; whenever protection is missing, the label
            // shows the no-protection icon.
            if (m_VolumeCandidate.getTrayLossProtection() == true) {
                m_TrayLossBooleanLabel.setText(Resource.getString("TRAY_LOSS_PROTECTION_STRING"));
                m_TrayLossBooleanLabel.setIcon(Resource.getIcon(ManualDriveSelectionPanel.class, "TRAY_LOSS_PROTECTION_ICON"));
            } else {
                if (m_RAIDLevel.getValue() == 0) {
                    m_TrayLossBooleanLabel.setText(Resource.getString("NO_TRAY_LOSS_PROTECTION_STRING_RAID_0"));
                } else {
                    m_TrayLossBooleanLabel.setText(Resource.getString("NO_TRAY_LOSS_PROTECTION_STRING"));
                }
                m_TrayLossBooleanLabel.setIcon(Resource.getIcon(ManualDriveSelectionPanel.class, "NO_TRAY_LOSS_PROTECTION_ICON"));
            }

            setSummaryEnabled(true);
        } else {
            m_VolumeCapacityString = DisplayCapacity.convertToStringAndUnit(0.0, 1);
            l_MessageArguments[0] = new Integer(0);
            m_NumberOfDrivesLabel.setText(MessageFormat.format(Resource.getString("DRIVE_COUNT_STRING"), l_MessageArguments));
            l_MessageArguments[0] = new Integer(m_RAIDLevel.getValue());
            l_MessageArguments[1] = m_VolumeCapacityString;
            m_RAIDCapacityLabel.setText(MessageFormat.format(Resource.getString("RAID_CAPACITY_STRING"), l_MessageArguments));

            if (m_RAIDLevel.getValue() == 0) {
                m_TrayLossBooleanLabel.setText(Resource.getString("NO_TRAY_LOSS_PROTECTION_STRING_RAID_0"));
            } else {
                m_TrayLossBooleanLabel.setText(Resource.getString("NO_TRAY_LOSS_PROTECTION_STRING"));
            }
            m_TrayLossBooleanLabel.setIcon(Resource.getIcon(ManualDriveSelectionPanel.class, "NO_TRAY_LOSS_PROTECTION_ICON"));

            setSummaryEnabled(false);
        }
        // Runs after every update, including the null resets from tableChanged and setRAIDLevel,
        // so listeners also hear when a candidate is dropped.
        fireListSelectionEvent();
    }


    /**
     * Enables Add only when unselected rows are picked, all have the same drive type as the
     * reference, and the count fits the level: exactly 2 for RAID 1, any number for RAID 0, and
     * for other levels enough to bring the selected table to at least 3 rows. Remove is enabled
     * whenever any selected-table row is picked. setRAIDLevel also calls this directly with a
     * made-up, non-adjusting event.
     */
    public void valueChanged(ListSelectionEvent e) {
        int driveType = -1;
        boolean readyToAdd = true;

        // Ignores the stream of events sent during a drag and acts only on the final one.
        if (e.getValueIsAdjusting() == true) {
            return;
        }

        if (m_UnselectedDrivesTable.getSelectedRowCount() > 0) {
            Object[] selectedDrives = m_UnselectedDrivesTable.getSelectedObjects();
            if (m_SelectedTableModel.getDriveCount() > 0) {
                // If the selected table already holds drives, its first drive sets the type, so
                // later adds cannot mix types into the volume; otherwise the first picked drive
                // sets it.
                driveType = m_SelectedTableModel.getDrives()[0].getPhyDriveType().getValue();
            } else {
                driveType = ((DriveInfo)selectedDrives[0]).getPhyDriveType().getValue();
            }

            for (int a = 0; a < selectedDrives.length; a++) {
                if (((DriveInfo)selectedDrives[a]).getPhyDriveType().getValue() != driveType) {
                    readyToAdd = false;
                    break;
                }
            }

            if (m_RAIDLevel.getValue() == 1) {
                if (m_UnselectedDrivesTable.getSelectedRowCount() == 2) {
                    // true & readyToAdd equals readyToAdd, so RAID 1 adds a type-matched pair of
                    // exactly two drives each time; any other count leaves Add disabled.
                    m_AddButton.setEnabled(true & readyToAdd);
                } else {
                    m_AddButton.setEnabled(false & readyToAdd);
                }
            } else if (m_RAIDLevel.getValue() != 0) {                 // other levels need at least three drives
                if (m_SelectedDrivesTable.getModel().getRowCount() < 3) {
                    // Example at RAID 5 with 1 drive already selected: picking 1 gives 1 < 3 - 1,
                    // so Add stays off; picking 2 enables it.
                    if (m_UnselectedDrivesTable.getSelectedRowCount() < (3 - m_SelectedDrivesTable.getModel().getRowCount())) {
                        m_AddButton.setEnabled(false & readyToAdd);
                    } else {
                        m_AddButton.setEnabled(true & readyToAdd);
                    }
                } else
                    m_AddButton.setEnabled(true & readyToAdd);
            } else {
                m_AddButton.setEnabled(true & readyToAdd);
            }
        } else {
            m_AddButton.setEnabled(false);
        }

        if (m_SelectedDrivesTable.getSelectedRowCount() > 0) {
            m_RemoveButton.setEnabled(true);
        } else {
            m_RemoveButton.setEnabled(false);
        }
    }

    /**
     * Fetches fresh array info from the facade on every call and keeps drives that pass the
     * status, availability and tray checks. A non-zero i_DriveType also keeps only drives whose
     * physical type value matches it. The refreshed m_StorageArrayInfo is what
     * GetVolumeCandidateTask later passes to the facade.
     */
    void updateDriveList(int i_DriveType) {
        ArrayList drivesWithLocation = new ArrayList();
        ArrayList driveTypeList = new ArrayList();
        m_StorageArrayInfo = m_Facade.getStorageArrayInfo();

        m_AvailableDrives = m_StorageArrayInfo.getDriveInfos();

        // keep available drives whose status is not 6 and that have a tray location
        for (int a = 0; a < m_AvailableDrives.length; a++) {
            if (m_AvailableDrives[a].getStatus().getValue() != 6 &&
                m_AvailableDrives[a].getAvailable() == true) {
                if (m_AvailableDrives[a].getLocationInfo().getTrayInfo() != null) {
                    drivesWithLocation.add(m_AvailableDrives[a]);
                }
            }
        }

        // Copying into an array of exactly the list's size gives a typed DriveInfo[] with no empty
        // slots.
        m_AvailableDrives = new DriveInfo[drivesWithLocation.size()];
        drivesWithLocation.toArray(m_AvailableDrives);

        // a drive type of 0 keeps drives of every type
        if (i_DriveType != 0) {
            for (int a = 0; a < m_AvailableDrives.length; a++) {
                if (m_AvailableDrives[a].getPhyDriveType().getValue() == i_DriveType) {
                    driveTypeList.add(m_AvailableDrives[a]);
                }
            }
            m_AvailableDrives = new DriveInfo[driveTypeList.size()];
            driveTypeList.toArray(m_AvailableDrives);
        }

        // During construction the models do not exist yet, so only the array is prepared. Later
        // calls refill the unselected table with the whole list, including drives that were in the
        // selected table, so the selected table is emptied to keep each drive in a single table.
        if (m_UnselectedTableModel != null) {
            m_UnselectedTableModel.setData(m_AvailableDrives);
            m_UnselectedDrivesTable.performSort();
            m_SelectedTableModel.clear();
        }
    }

    /**
     * Resizes columns after structure changes or changes that start at row 0. Unselected-model
     * changes stop there. Any selected-model change drops the candidate and sets Calculate:
     * because && binds tighter than ||, the three-row minimum applies only to levels 3 and above.
     * Example: RAID 5 with 2 rows leaves Calculate disabled, while RAID 0 with 1 row enables it.
     */
    public void tableChanged(TableModelEvent e) {
        TableModel l_Source = (TableModel)e.getSource();
        // HEADER_ROW marks a structure change; a first row of 0 also covers a whole-table data
        // change event in javax.swing.table.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW || e.getFirstRow() == 0) {
            adjustColumnWidth();
        }

        if (l_Source == m_UnselectedTableModel) {
            return;
        }

        // The candidate no longer matches the new drive set, so it is cleared before Calculate is
        // evaluated again.
        updateVolumeCandidate(null);
        if (l_Source.getRowCount() > 0 &&
            (m_RAIDLevel.getValue() == 1 ||
            m_RAIDLevel.getValue() == 0 ||
            m_RAIDLevel.getValue() >= 3 &&
            l_Source.getRowCount() >= 3)) {
            m_CalculateButton.setEnabled(true);
        } else {
            m_CalculateButton.setEnabled(false);
        }
    }


    /**
     * Add and Remove move the picked rows between the models, and both changes then reach
     * tableChanged. Calculate checks the drive capacities first. If the check fails, a warning box
     * is shown and the candidate task starts only when the box is closed; otherwise the task
     * starts at once.
     */
    public void actionPerformed(ActionEvent e) {
        Object[] selectedUnselectedRows = null;
        boolean accept = true;
        if (e.getSource() == m_AddButton) {
            // The picked objects are read before removeRows, because removing rows changes which
            // object each row index points to.
            selectedUnselectedRows = m_UnselectedDrivesTable.getSelectedObjects();
            m_UnselectedTableModel.removeRows(m_UnselectedDrivesTable.getSelectedRows());
            m_SelectedTableModel.addRows(selectedUnselectedRows);
        } else if (e.getSource() == m_RemoveButton) {
            selectedUnselectedRows = m_SelectedDrivesTable.getSelectedObjects();
            m_SelectedTableModel.removeRows(m_SelectedDrivesTable.getSelectedRows());
            m_UnselectedTableModel.addRows(selectedUnselectedRows);
            // Drives moved back are re-sorted into the unselected table's sort order.
            m_UnselectedDrivesTable.performSort();
        } else if (e.getSource() == m_CalculateButton) {
            DriveInfo[] drives = m_SelectedTableModel.getDrives();
            MessageBox messageBox;

            // A single drive skips the capacity range check, and accept stays true.
            if (drives.length > 1) {
                accept = SamUtilities.checkDriveAcceptableRange(drives);
            }

            if (accept == false) {
                messageBox = new MessageBox(m_Parent,
                    Resource.getString("DRIVE_CAPACITY_IS_MIX_TITLE"),
                    Resource.getString("DRIVE_CAPACITY_IS_MIX_TEXT"),
                    3,
                    4,
                    10);
                messageBox.addWindowListener(new WindowAdapter() {
                    public void windowClosed(WindowEvent event) {
                        // The drives are read again when the box closes rather than reusing the
                        // array from before it opened.
                        new GetVolumeCandidateTask(ManualDriveSelectionPanel.this,
                            m_Parent, m_SelectedTableModel.getDrives()).start();
                    }
                });

                messageBox.setVisible(true);
            } else {
                new GetVolumeCandidateTask(this, m_Parent, m_SelectedTableModel.getDrives()).start();
            }
        }
    }

    /**
     * Returns null from any selected-table change until the next Calculate succeeds.
     */
    VolumeCandidateInfo getVolumeCandidateInfo() {
        if (m_VolumeCandidate == null) {
            return null;
        } else {
            return m_VolumeCandidate;
        }
    }

    public int getNumberOfSelectedDrives() {
        return m_SelectedTableModel.getRowCount();
    }

    RAIDLevel getRAIDLevel() {
        return m_RAIDLevel;
    }

    /**
     * Entering RAID 1 from another level empties the selected table and reloads every available
     * drive into the unselected table. Leaving RAID 1 keeps the chosen drives but adds them back
     * without pairing. A move between two non-RAID-1 levels leaves both tables as they are. The
     * labels, row height and summary are then updated, and the Add and Remove state is worked out
     * again.
     */
    void setRAIDLevel(RAIDLevel i_newRaidLevel) {
        Object[] l_MessageArgs = new Object[2];

        if (i_newRaidLevel.getValue() == 1) {
            if (m_RAIDLevel.getValue() != 1) {
                m_SelectedTableModel.clear();
                m_SelectedTableModel.enablePairing(true);
                m_UnselectedTableModel.setData(m_AvailableDrives);
                m_UnselectedDrivesTable.performSort();
            }
        } else {
            if (m_RAIDLevel.getValue() == 1) {
                // The drives are copied out before clear, which would otherwise lose them.
                DriveInfo[] driveInfos = m_SelectedTableModel.getDrives();
                m_SelectedTableModel.clear();
                m_SelectedTableModel.enablePairing(false);
                m_SelectedTableModel.addRows(driveInfos);
            }
        }

        // The new level is stored only here, because the checks above must compare it with the old
        // level.
        m_RAIDLevel = i_newRaidLevel;
        l_MessageArgs[0] = new String("" + m_RAIDLevel.getValue());
        l_MessageArgs[1] = m_VolumeCapacityString;

        if (m_RAIDLevel.getValue() == 1) {
            m_SelectedDrivesLabel.setText(Resource.getString("VOLUME_CANDIDATE_PANEL_SELECTED_DRIVES_RAID1"));
            // RAID 1 rows are twice the unselected table's row height; other levels use the same
            // height as the unselected table.
            m_SelectedDrivesTable.setRowHeight(m_UnselectedDrivesTable.getRowHeight() * 2);
            m_SelectedTableModel.enablePairing(true);
        } else {
            m_SelectedDrivesLabel.setText(Resource.getString("VOLUME_CANDIDATE_PANEL_SELECTED_DRIVES"));
            m_SelectedDrivesTable.setRowHeight(m_UnselectedDrivesTable.getRowHeight());
            m_SelectedTableModel.enablePairing(false);
        }
        m_RAIDCapacityLabel.setText(MessageFormat.format(Resource.getString("RAID_CAPACITY_STRING"), l_MessageArgs));

        // Any level change invalidates the candidate, and valueChanged then applies the new
        // level's Add rules to the current selection.
        updateVolumeCandidate(null);
        valueChanged(new ListSelectionEvent(this, 0, 0, false));
    }
    /**
     * With no drives given, picks a default level from the available count: 3 or more gives RAID
     * 5, 2 gives RAID 1, 1 gives RAID 0, and 0 leaves the level unchanged. Otherwise an even count
     * gives RAID 1 (4 drives gives RAID 1), an odd count of 3 or more gives RAID 5 (5 gives RAID
     * 5), and a single drive gives RAID 0.
     */
    void setUserDefinedDrives(DriveInfo[] i_Drives) {
        if (i_Drives == null || i_Drives.length == 0) {
            if (m_AvailableDrives.length >= 3) {
                setRAIDLevel(new RAIDLevel(5));
            } else if (m_AvailableDrives.length == 2) {
                setRAIDLevel(new RAIDLevel(1));
            } else if (m_AvailableDrives.length == 1) {
                setRAIDLevel(new RAIDLevel(0));
            }
            return;
        }

        m_UserSelectedDriveInfos = i_Drives;

        if (m_UserSelectedDriveInfos.length % 2 == 0) {
            setRAIDLevel(new RAIDLevel(1));
        } else {
            if (m_UserSelectedDriveInfos.length >= 3) {
                setRAIDLevel(new RAIDLevel(5));
            } else {
                setRAIDLevel(new RAIDLevel(0));
            }
        }
        // The level is set before the rows are added, because entering RAID 1 clears the selected
        // model and reloads the unselected one, which would undo this placement.
        m_SelectedTableModel.clear();
        m_SelectedTableModel.addRows(m_UserSelectedDriveInfos);

        // Each given drive is taken out of the unselected table, found by object, so no drive
        // shows in both tables.
        for (int a = 0; a < m_UserSelectedDriveInfos.length; a++) {
            m_UnselectedTableModel.removeRow(m_UnselectedTableModel.getRowForObject(m_UserSelectedDriveInfos[a]));
        }
    }

    /**
     * A listener that is already registered is not added again, so it is notified once per event.
     */
    public void addListSelectionListener(ListSelectionListener i_Listener) {
        if (m_SelectionListeners.contains(i_Listener) == false) {
            m_SelectionListeners.addElement(i_Listener);
        }
    }

    public void removeListSelectionListener(ListSelectionListener i_Listener) {
        if (m_SelectionListeners.contains(i_Listener)) {
            m_SelectionListeners.removeElement(i_Listener);
        }
    }

    /**
     * The four summary labels are greyed out together while there is no candidate.
     */
    private void setSummaryEnabled(boolean i_Enabled) {
        m_RAIDCapacityLabel.setEnabled(i_Enabled);
        m_NumberOfDrivesLabel.setEnabled(i_Enabled);
        m_TrayLossLabel.setEnabled(i_Enabled);
        m_TrayLossBooleanLabel.setEnabled(i_Enabled);
    }

    /**
     *  This function forces the table to automatically resize itself to fit
     *  the contents of the table.  This differs from the AUTO_RESIZE_ALL_COLUMNS
     *  in that it uses the preferred width of a column instead of forcing the width
     *  of each column to be sized according to some percentage (for
     *  AUTO_RESIZE_ALL_COLUMNS, columns expand or contract depending on the width
     *  of the table, and percentage of other columns addition)
     */
    private void adjustColumnWidth() {
        // A single label is reused to measure text, and its preferred width gives each column's
        // width.
        WorkaroundJLabel view = new WorkaroundJLabel();

        JTable sourceTable = m_UnselectedDrivesTable;
        SortEnabledTableModel sourceModel = m_UnselectedTableModel;
        JTable destinationTable = m_SelectedDrivesTable;

        // tableChanged can run before both tables have been created.
        if (sourceTable == null || destinationTable == null) {
            return;
        }

        int cols = sourceTable.getColumnModel().getColumnCount();
        int[] widths = new int[cols];
        boolean useFirstRow = false;

        // Widths come from the headers plus the first row of the unselected table. If that table
        // is empty, the selected table's first row is used instead, unless it holds a Pair, in
        // which case only the headers are measured.
        if (sourceTable.getRowCount() > 0) {
            useFirstRow = true;
        } else if (destinationTable.getRowCount() > 0) {
            if (m_SelectedTableModel.getObjectAtRow(0) instanceof ManualDriveSelectionTableModel.Pair == false) {
                sourceTable = m_SelectedDrivesTable;
                destinationTable = m_UnselectedDrivesTable;
                useFirstRow = true;
            }
        }

        for (int col = 0; col < cols; col++) {
            view.setText(sourceModel.getColumnName(col).trim());
            widths[col] = view.getPreferredSize().width;
            if (useFirstRow) {
                view.setText(sourceTable.getValueAt(0, col).toString());
                if (view.getPreferredSize().width > widths[col]) {
                    widths[col] = view.getPreferredSize().width;
                }
            }
        }

        for (int col = 0; col < cols; col++) {
            // Both tables get the same widths plus 10 pixels of padding, so their columns line up.
            // Example: a 60-pixel header and an 85-pixel first-row value give 95.
            sourceTable.getColumnModel().getColumn(col).setPreferredWidth(widths[col] + 10);
            destinationTable.getColumnModel().getColumn(col).setPreferredWidth(widths[col] + 10);
        }
    }

    /**
     * Fetches volume candidates for a fixed drive list. performOp asks the facade, using the
     * panel's current level and storage array info, and success either reports that there are none
     * or passes the first candidate to updateVolumeCandidate; any further candidates are ignored.
     */
    protected static class GetVolumeCandidateTask extends BackgroundTaskAdapter {
        VolumeCandidateInfo[] mi_Candidates;
        DriveInfo[] mi_Drives;
        private final ManualDriveSelectionPanel panel;

        GetVolumeCandidateTask(ManualDriveSelectionPanel panel, Window i_Parent, DriveInfo[] i_Drives) {
            super(i_Parent);
            this.panel = panel;

            // For RAID 1 the drives are reordered with even indexes first, then odd ones: [A, B,
            // C, D] becomes [A, C, B, D]. Other levels keep the order given.
            int idx = 0;
            mi_Drives = i_Drives;
            // RAID 1: even-indexed drives first, then odd-indexed drives
            if (panel.getRAIDLevel().getValue() == 1) {
                mi_Drives = new DriveInfo[i_Drives.length];
                for (int a = 0; a < i_Drives.length; a += 2) {
                    mi_Drives[idx++] = i_Drives[a];
                }
                for (int a = 1; a < i_Drives.length; a += 2) {
                    mi_Drives[idx++] = i_Drives[a];
                }
            }
        }

        public void passwordCancel() {
            // Sends the parent a WINDOW_CLOSING event, so the window's own closing handling runs
            // as if the user had closed it.
            panel.m_Parent.dispatchEvent(new WindowEvent(panel.m_Parent, WindowEvent.WINDOW_CLOSING));
        }

        public void performOp() throws ManagementOperationFailedException {
            // The level is read again here, so it is the panel's level at run time, while the RAID
            // 1 reordering used the level when the task was built.
            mi_Candidates = panel.m_Facade.getVolumeCandidatesBySelectedDrives(mi_Drives, panel.getRAIDLevel(), panel.m_StorageArrayInfo);
        }

        public void success() {
            // With no candidates a notice is shown and updateVolumeCandidate is not called, so the
            // summary keeps whatever it showed before.
            if (mi_Candidates.length == 0) {
                MessageBox l_NoCandidateInformation = new MessageBox(panel.m_Parent,
                    Resource.getString("NO_VOLUME_CANDIDATES_AVAILABLE_TITLE"),
                    Resource.getString("NO_VOLUME_CANDIDATES_AVAILABLE_TEXT"),
                    18,
                    4,
                    10);
                l_NoCandidateInformation.setVisible(true);
            } else {
                panel.updateVolumeCandidate(mi_Candidates[0]);
            }
        }
    }
}
/* end class */
