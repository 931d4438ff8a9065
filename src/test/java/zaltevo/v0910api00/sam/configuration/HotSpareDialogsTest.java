/*
 * Opens HotSpareOptionsDialog for several drive selections and reads back which radio buttons are
 * enabled. It also checks the counts HotSpareSummaryPanel shows after an automatic assignment.
 * JUnit creates a fresh test instance for each test method, so the drives and facade are rebuilt
 * for each test. This matters because each test changes them: it assigns spares and marks spares
 * as in use.
 */
package zaltevo.v0910api00.sam.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import zaltevo.v0910api00.sam.jal.DriveInfo;
import zaltevo.v0910api00.sam.jal.SampleArray;
import zaltevo.v0910api00.sam.jal.StorageArrayFacade;
import zaltevo.v0910api00.sam.util.SelectionEvent;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.help.HelpSet;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The hot spare options dialog and the summary it leads to. */
class HotSpareDialogsTest
{
    private final DriveInfo[] drives = SampleArray.drives();

    private final StorageArrayFacade facade = new StorageArrayFacade(drives);

    /**
     * Walks the component tree depth first and collects the text of each enabled radio button. The
     * order of the returned list is therefore layout order, which the list comparisons below
     * depend on.
     */
    private static List<String> enabled(Container root)
    {
        List<String> names = new ArrayList<>();
        for (Component c : root.getComponents())
        {
            if (c instanceof javax.swing.JRadioButton && c.isEnabled())
                names.add(((AbstractButton) c).getText());
            if (c instanceof Container)
                names.addAll(enabled((Container) c));
        }
        return names;
    }

    private List<String> optionsFor(DriveInfo... selected) throws Exception
    {
        // The help set is read through the class loader from the resources, before any dialog is
        // made.
        HelpSet help = new HelpSet(Resource.class.getClassLoader(), HelpSet.findHelpSet(Resource.class.getClassLoader(), "zaltevo/dmv/help/dmv"));
        List<String> names = new ArrayList<>();
        // The dialog is built, read and disposed on the event thread, and invokeAndWait returns
        // only after the names have been collected.
        SwingUtilities.invokeAndWait(() -> {
            HotSpareOptionsDialog dialog = new HotSpareOptionsDialog(new JFrame(), facade, new SelectionEvent(selected), help.createHelpBroker());
            names.addAll(enabled(dialog.getContentPane()));
            dialog.dispose();
        });
        return names;
    }

    @Test
    void assignAndUnassignAreOfferedForTheirSelectionsOnly() throws Exception
    {
        String view = Resource.getString("HOT_SPARE_OPTIONS_VIEW_COVERAGE_BUTTON");
        String auto = Resource.getString("HOT_SPARE_OPTIONS_AUTO_ASSIGN_BUTTON");
        String assign = Resource.getString("HOT_SPARE_OPTIONS_MANUAL_ASSIGN_BUTTON");
        String unassign = Resource.getString("HOT_SPARE_OPTIONS_MANUAL_UNASSIGN_BUTTON");
        // Drives 6 and 7 are both free 146 GB drives with status 1, so assignment is offered.
        // Swapping drive 7 for drive 9, which has status 2, removes that option.
        assertEquals(List.of(view, auto, assign), optionsFor(drives[6], drives[7]));
        assertEquals(List.of(view, auto), optionsFor(drives[6], drives[9]), "a failed drive");
        facade.assignDrivesAsHotSpares(new DriveInfo[] { drives[6] });
        // Once drive 6 is a spare, selecting it alone offers unassign. The two checks after it
        // expect neither manual option when a free drive is mixed in or the spare is covering
        // drive 0.
        assertEquals(List.of(view, auto, unassign), optionsFor(drives[6]));
        assertEquals(List.of(view, auto), optionsFor(drives[6], drives[7]), "a spare with a free drive");
        drives[6].setSparedForDriveInfo(drives[0]);
        assertEquals(List.of(view, auto), optionsFor(drives[6]), "a spare in use");
    }

    @Test
    void summaryCountsFollowEachChange() throws Exception
    {
        HotSpareSummaryPanel summary = new HotSpareSummaryPanel(facade);
        facade.addStorageArrayListener(summary);
        // Drives 5 to 10 have no volume group, six in all, and the test expects five of them to
        // count as unassigned.
        assertEquals(5, summary.getNumberOfUnassignedDrives(), "free optimal and failed drives");
        facade.autoAssignHotSpares();
        // The empty task runs only after every event queued before it, so any update the listener
        // posted to the event thread is applied before the labels are read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(4, summary.getNumberOfUnassignedDrives());
        assertEquals(java.text.MessageFormat.format(Resource.getString("HOT_SPARE_SUMMARY_DRIVES_STANDBY"), "1"), summary.m_StandbyDrivesLabel.getText());
    }
}
