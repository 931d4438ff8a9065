package zaltevo.v0910api00.sam.volume;

import zaltevo.v0910api00.sam.jal.SampleArray;
import zaltevo.v0910api00.sam.jal.StorageArrayFacade;
import zaltevo.v0910api00.symbol.RAIDLevel;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Example: the manual drive selection panel over the sample array at the RAID level given
 * (0, 1, 3 or 5; 5 by default). Select drives, press Add, then Calculate Capacity: the
 * capacity, drive count and tray-loss protection show below.
 */
public class DriveSelectionExample
{
    public static void main(String[] args) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame("Drive selection example");
            // Each run starts from a new facade over the sample drives.
            ManualDriveSelectionPanel panel = new ManualDriveSelectionPanel(frame, new StorageArrayFacade(SampleArray.drives()));
            // The RAID level comes from the first argument, or 5 when there is none. A non-number
            // throws on the dispatch thread, and invokeAndWait rethrows it wrapped in
            // InvocationTargetException.
            panel.setRAIDLevel(new RAIDLevel(args.length > 0 ? Integer.parseInt(args[0]) : 5));
            frame.setContentPane(panel);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.pack();
            frame.setVisible(true);
        });
    }
}
