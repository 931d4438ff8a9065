package zaltevo.v0910api00.sam.configuration;

import zaltevo.v0910api00.sam.jal.DriveInfo;
import zaltevo.v0910api00.sam.jal.SampleArray;
import zaltevo.v0910api00.sam.jal.StorageArrayFacade;
import zaltevo.v0910api00.sam.util.SelectionEvent;

import javax.help.HelpSet;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Example: the hot spare options dialog over the sample array, with two free drives selected.
 * Choose automatic assignment or manual assignment and press OK: the coverage dialog and its
 * summary show the new spares. Argument "auto" does the automatic assignment itself and prints
 * the summary.
 */
public class HotSpareExample
{
    public static void main(String[] args) throws Exception
    {
        // drives[6] and drives[7] are the free 146 GB drives in trays 0 and 1, the pair the dialog
        // opens with.
        DriveInfo[] drives = SampleArray.drives();
        StorageArrayFacade facade = new StorageArrayFacade(drives);
        // The help set is found on the class path through Resource's class loader, and the dialog
        // gets a broker from it.
        HelpSet help = new HelpSet(Resource.class.getClassLoader(), HelpSet.findHelpSet(Resource.class.getClassLoader(), "zaltevo/dmv/help/dmv"));
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame("Hot spare example");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setSize(300, 100);
            frame.setVisible(true);
            HotSpareOptionsDialog options = new HotSpareOptionsDialog(frame, facade, new SelectionEvent(new DriveInfo[] { drives[6], drives[7] }), help.createHelpBroker());
            options.setVisible(true);
        });
        // With "auto", the summary listens to the facade before assigning, so it receives the
        // change.
        if (args.length > 0 && args[0].equals("auto"))
        {
            HotSpareSummaryPanel summary = new HotSpareSummaryPanel(facade);
            facade.addStorageArrayListener(summary);
            facade.autoAssignHotSpares();
            // Reading the labels inside invokeAndWait runs after updates already queued on the
            // dispatch thread, so they show the new counts.
            SwingUtilities.invokeAndWait(() -> System.out.println(summary.m_TotalHotSpareDrivesLabel.getText() + ", "
                + summary.m_StandbyDrivesLabel.getText() + ", " + summary.m_UnassignedDrivesLabel.getText()));
        }
    }
}
