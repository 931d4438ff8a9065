/*
 * Builds a dialog that lists each volume group with the hot spare covering it, above a summary
 * panel and the Close and optional Help buttons. The list is rebuilt from the facade every time
 * the dialog is shown. The summary panel updates itself as a storage array listener from
 * construction until dispose. Callers set the task text with setCurrentTask before showing the
 * dialog, as AssignHotSparesTask does.
 */
package zaltevo.v0910api00.sam.configuration;

import zaltevo.v0910api00.sam.jal.DriveInfo;
import zaltevo.v0910api00.sam.jal.StorageArrayFacade;
import zaltevo.v0910api00.sam.jal.VolumeGroupInfo;
import zaltevo.v0910api00.sam.util.SelectionEvent;
import zaltevo.v0910api00.shared.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows, per volume group, whether a standby hot spare covers it, with the hot spare summary,
 * whose counts follow each change of the array. After an operation it says what was done.
 */
public class HotSpareCoverageDialog extends ParentModalDialog
{
    /**
     * setCurrentTask appends the value to a resource key, so each of these constants needs a
     * matching HOT_SPARE_COVERAGE_TASK_ entry.
     */
    public static final int AUTO_ASSIGN_HS_TASK = 1;

    public static final int MANUAL_ASSIGN_HS_TASK = 2;

    public static final int DEASSIGN_HS_TASK = 3;

    private final StorageArrayFacade m_Facade;

    private final HotSpareSummaryPanel m_SummaryPanel;

    private final DefaultListModel m_Coverage = new DefaultListModel();

    /**
     * Starts as a single space, so the label keeps its text height before any task is set.
     */
    private final JLabel m_TaskLabel = new JLabel(" ");

    public HotSpareCoverageDialog(Window parent, StorageArrayFacade facade, SelectionEvent selection, HelpBroker helpBroker)
    {
        super(parent);
        m_Facade = facade;
        setTitle(Resource.getString("HOT_SPARE_COVERAGE_DIALOG_TITLE"));
        m_SummaryPanel = new HotSpareSummaryPanel(facade);
        // The listener is removed only in dispose, so the panel keeps receiving array events until
        // then.
        facade.addStorageArrayListener(m_SummaryPanel);
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(m_TaskLabel, BorderLayout.NORTH);
        content.add(new JScrollPane(new JList(m_Coverage)), BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(m_SummaryPanel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton close = new JButton(Resource.getString("CLOSE"));
        close.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                closeWindow();
            }
        });
        buttons.add(close);
        // Without a help broker, the button row holds only Close.
        if (helpBroker != null)
        {
            JButton help = new JButton(Resource.getString("HELP"));
            helpBroker.enableHelpOnButton(help, "hot_spare_drive_options", null);
            buttons.add(help);
        }
        south.add(buttons, BorderLayout.SOUTH);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        setInitialFocusTo(close);
    }

    /** The operation done before the dialog shows, one of the _HS_TASK values. */
    public void setCurrentTask(int task)
    {
        // For example, MANUAL_ASSIGN_HS_TASK gives the key HOT_SPARE_COVERAGE_TASK_2; a key the
        // bundle lacks makes ResourceBundle.getString throw MissingResourceException.
        m_TaskLabel.setText(Resource.getString("HOT_SPARE_COVERAGE_TASK_" + task));
    }

    /** Reads the coverage as the array has it now. */
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // Cleared first so repeated showings do not pile up entries. In the messages, group is
            // {0} and spare is {1}, both shown through their string forms.
            m_Coverage.clear();
            for (Object group : m_Facade.getVolumeGroups())
            {
                DriveInfo spare = m_Facade.getCoveringHotSpare((VolumeGroupInfo) group);
                m_Coverage.addElement(spare == null
                    ? MessageFormat.format(Resource.getString("HOT_SPARE_COVERAGE_NOT_COVERED"), new Object[] { group })
                    : MessageFormat.format(Resource.getString("HOT_SPARE_COVERAGE_COVERED"), new Object[] { group, spare }));
            }
            // Packed after refilling so the dialog's size fits the new list.
            pack();
        }
        super.setVisible(visible);
    }

    public void dispose()
    {
        m_Facade.removeStorageArrayListener(m_SummaryPanel);
        super.dispose();
    }
}
