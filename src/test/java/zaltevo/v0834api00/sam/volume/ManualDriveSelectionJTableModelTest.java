/*
 * Checks which drives the 08.34 drive selection model lists, in what order, and that its capacity
 * column is rendered the same way as DisplayCapacity.
 */
package zaltevo.v0834api00.sam.volume;

import static org.junit.jupiter.api.Assertions.assertEquals;

import zaltevo.v0834api00.sam.jal.DriveInfo;
import zaltevo.v0910api00.sam.jal.LocationInfo;
import zaltevo.v0910api00.sam.jal.TrayInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The 08.34 drive selection table lists the usable drives by tray and slot. */
class ManualDriveSelectionJTableModelTest
{
    static DriveInfo drive(int status, int tray, int slot, boolean invalid)
    {
        // Each helper drive has 73 × 2^30 bytes; only the status, tray, slot and invalid flag
        // vary, and the slot is passed twice to LocationInfo.
        return new DriveInfo(status, new LocationInfo(new TrayInfo(tray), slot, 1, slot), 73L << 30, 1, null, invalid);
    }

    @Test
    void usableDrivesAreListedByTrayThenSlotWithTheirCapacity()
    {
        // Of these six drives, the one with status 6 and the one flagged invalid (tray 0, slot 3)
        // are expected to drop out. The remaining four come back sorted by tray, then slot.
        ManualDriveSelectionJTableModel model = new ManualDriveSelectionJTableModel(new DriveInfo[] {
            drive(1, 1, 2, false), drive(1, 0, 7, false), drive(6, 0, 1, false), drive(1, 1, 1, false),
            drive(1, 0, 3, true), drive(1, 0, 2, false) });
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < model.getRowCount(); r++)
            rows.add(model.getValueAt(r, 0) + "/" + model.getValueAt(r, 1));
        assertEquals(List.of("0/2", "0/7", "1/1", "1/2"), rows);
        // Column 2 of the first row must equal DisplayCapacity's text for the same byte count and
        // 1.
        assertEquals(model.getRenderedObjectAt(0, 2), zaltevo.v0910api00.sam.util.DisplayCapacity.convertToStringAndUnit(73L << 30, 1));
    }
}
