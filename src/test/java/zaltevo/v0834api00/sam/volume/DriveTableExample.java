/*
 * Builds a ManualDriveSelectionJTableModel from four drives made by the test helper, prints each
 * row's rendered tray, slot and column 2 to the console, then shows the same model in a table on
 * the Swing event thread.
 */
package zaltevo.v0834api00.sam.volume;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Example: the 08.34 drive selection table model in a table; it also prints its rows. */
public class DriveTableExample
{
    public static void main(String[] args) throws Exception
    {
        // Going by ManualDriveSelectionJTableModelTest, the status-6 drive is left out and the
        // rows are sorted by tray then slot, so three rows are expected: 0/2, 0/7 and 1/2.
        ManualDriveSelectionJTableModel model = new ManualDriveSelectionJTableModel(new zaltevo.v0834api00.sam.jal.DriveInfo[] {
            ManualDriveSelectionJTableModelTest.drive(1, 1, 2, false), ManualDriveSelectionJTableModelTest.drive(1, 0, 7, false),
            ManualDriveSelectionJTableModelTest.drive(6, 0, 1, false), ManualDriveSelectionJTableModelTest.drive(1, 0, 2, false) });
        for (int r = 0; r < model.getRowCount(); r++)
            System.out.println("Tray " + model.getRenderedObjectAt(r, 0) + ", slot " + model.getRenderedObjectAt(r, 1) + ": " + model.getRenderedObjectAt(r, 2));
        // The frame is built on the event dispatch thread, and invokeAndWait returns only once it
        // is shown.
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame("Drive table example");
            frame.getContentPane().add(new JScrollPane(new JTable(model)));
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.pack();
            frame.setVisible(true);
        });
    }
}
