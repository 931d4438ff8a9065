/*
 * Drives ManualDriveSelectionPanel as a user would on the event thread. The test sets RAID 1,
 * selects two free drives, presses Add, then presses Calculate. It then checks the candidate the
 * panel produces.
 */
package zaltevo.v0910api00.sam.volume;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zaltevo.v0910api00.sam.jal.SampleArray;
import zaltevo.v0910api00.sam.jal.StorageArrayFacade;
import zaltevo.v0910api00.symbol.RAIDLevel;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The manual drive selection: adding a mirrored pair and calculating its candidate. */
class ManualDriveSelectionPanelTest
{
    /**
     * Returns the first button with this exact text found depth first, or null. A subtree that
     * holds the button is searched twice: once to test for a match and once to return it.
     */
    static JButton button(Container root, String text)
    {
        for (Component c : root.getComponents())
        {
            if (c instanceof JButton && text.equals(((JButton) c).getText()))
                return (JButton) c;
            if (c instanceof Container && button((Container) c, text) != null)
                return button((Container) c, text);
        }
        return null;
    }

    @Test
    void aPairOfAddedDrivesMakesAMirroredCandidate() throws Exception
    {
        ManualDriveSelectionPanel panel = new ManualDriveSelectionPanel(new JFrame(), new StorageArrayFacade(SampleArray.drives()));
        List<String> free = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            panel.setRAIDLevel(new RAIDLevel(1));
            for (int r = 0; r < panel.m_UnselectedTableModel.getRowCount(); r++)
                free.add(panel.m_UnselectedTableModel.getValueAt(r, 0) + "/" + panel.m_UnselectedTableModel.getValueAt(r, 1));
            // Rows 1 and 2 are tray/slot 0/4 and 1/4, two 146 GB drives in different trays.
            panel.m_UnselectedDrivesTable.setRowSelectionInterval(1, 2);
            button(panel, Resource.getString("VOLUME_CANDIDATE_PANEL_ADD")).doClick();
            button(panel, Resource.getString("VOLUME_CANDIDATE_PANEL_CALCULATE")).doClick();
        });
        assertEquals(List.of("0/3", "0/4", "1/4", "1/5"), free, "free optimal drives by tray and slot");
        // The two added drives are expected to show as a single row in the selected table.
        assertEquals(1, panel.m_SelectedTableModel.getRowCount());
        // The candidate is read after invokeAndWait returns and may not be set yet, so this waits
        // up to 100 × 20 ms, two seconds, for it.
        for (int i = 0; i < 100 && panel.getVolumeCandidateInfo() == null; i++)
            Thread.sleep(20);
        // A mirrored pair of 146 GB drives gives one 146 GB drive's worth of raw size.
        assertEquals(146 * SampleArray.GB, panel.getVolumeCandidateInfo().getRawSize());
        assertEquals(2, panel.getVolumeCandidateInfo().getDriveCount());
        assertTrue(panel.getVolumeCandidateInfo().getTrayLossProtection());
    }
}
