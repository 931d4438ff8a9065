/*
 * Adapts one DriveInfo to the drive selection table, giving each column a value to sort by and a
 * text to show. Both are read fresh from the drive on every call.
 */
package zaltevo.v0834api00.sam.volume;

import zaltevo.v0834api00.sam.jal.DriveInfo;
import zaltevo.v0910api00.sam.util.DisplayCapacity;

/**
 * One drive of the selection table. Sortable values by column: 0 tray, 1 slot, 2 capacity in
 * bytes. Shown values: 0 tray, 1 slot, 2 channel, 3 id, 4 capacity with its unit.
 */
class ManualDriveSelectionRow
{
    private final DriveInfo m_DriveInfo;

    ManualDriveSelectionRow(DriveInfo driveInfo)
    {
        m_DriveInfo = driveInfo;
    }

    DriveInfo getDriveInfo()
    {
        return m_DriveInfo;
    }

    Object getSortableObject(int column)
    {
        switch (column)
        {
            case ManualDriveSelectionJTableModel.COLUMN_TRAY:
                return Integer.valueOf(m_DriveInfo.getLocationInfo().getTrayInfo().getTrayId());
            case ManualDriveSelectionJTableModel.COLUMN_SLOT:
                return Integer.valueOf(m_DriveInfo.getLocationInfo().getSlot());
            // Any column other than tray and slot sorts by capacity, as a Long of bytes, so values
            // compare as numbers (500 before 1000) rather than as text.
            default:
                return Long.valueOf(m_DriveInfo.getCapacity());
        }
    }

    Object getRenderedObject(int column)
    {
        switch (column)
        {
            case ManualDriveSelectionJTableModel.COLUMN_CHANNEL:
                return Integer.toString(m_DriveInfo.getLocationInfo().getChannel());
            case ManualDriveSelectionJTableModel.COLUMN_ID:
                return Integer.toString(m_DriveInfo.getLocationInfo().getId());
            case ManualDriveSelectionJTableModel.COLUMN_CAPACITY:
                return DisplayCapacity.convertToStringAndUnit(m_DriveInfo.getCapacity(), 1);
            // Tray and slot fall through to here and show their sort values as text; for example,
            // Integer 3 becomes "3".
            default:
                return getSortableObject(column).toString();
        }
    }
}
