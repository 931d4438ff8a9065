package zaltevo.v0910api00.sam.volume;

import zaltevo.v0910api00.sam.jal.DriveInfo;
import zaltevo.v0910api00.sam.util.DisplayCapacity;
import zaltevo.v0910api00.shared.SortEnabledTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The drives of a volume selection, a row each (tray, slot, capacity), or, with pairing on (RAID
 * 1), a Pair of mirrored drives a row.
 */
public class ManualDriveSelectionTableModel extends SortEnabledTableModel
{
    private static final String[] HEADINGS = { "MANUAL_DRIVE_SELECTION_JTABLE_TRAY_COLUMN_HEADING",
        "MANUAL_DRIVE_SELECTION_JTABLE_SLOT_COLUMN", "MANUAL_DRIVE_SELECTION_JTABLE_CAPACITY_COLUMN" };

    /**
     * Off by default, so each row holds one drive. enablePairing switches it.
     */
    private boolean m_Pairing = false;

    /** Two mirrored drives. */
    public static class Pair
    {
        final DriveInfo m_First;

        final DriveInfo m_Second;

        Pair(DriveInfo first, DriveInfo second)
        {
            m_First = first;
            m_Second = second;
        }
    }

    public ManualDriveSelectionTableModel()
    {
    }

    public ManualDriveSelectionTableModel(DriveInfo[] drives)
    {
        addRows(drives);
    }

    public int getColumnCount()
    {
        return HEADINGS.length;
    }

    public String getColumnName(int column)
    {
        return Resource.getString(HEADINGS[column]);
    }

    public Class getColumnClass(int column)
    {
        // With pairing on, every column holds the Pair itself, so PairTableCellRenderer draws both
        // drives. Otherwise tray and slot are Integers and capacity is text.
        return m_Pairing ? Pair.class : column < 2 ? Integer.class : String.class;
    }

    public Object getColumnAt(Object row, int column)
    {
        // A Pair goes to the renderer whole, and the renderer takes each column's value from it.
        return row instanceof Pair ? row : cell((DriveInfo) row, column);
    }

    /** A drive's value in a column: tray, slot, or its capacity as text. */
    static Object cell(DriveInfo drive, int column)
    {
        if (column == 0)
            return Integer.valueOf(drive.getLocationInfo().getTrayInfo().getTrayId());
        if (column == 1)
            return Integer.valueOf(drive.getLocationInfo().getSlot());
        // Capacity is shown with one digit after the separator, such as "1.5 KB".
        return DisplayCapacity.convertToStringAndUnit(drive.getCapacity(), 1);
    }

    /** With pairing on, rows are mirrored pairs of drives. */
    public void enablePairing(boolean pairing)
    {
        m_Pairing = pairing;
        // The structure changes because getColumnClass depends on pairing. Rows already added keep
        // their form until they are set again.
        fireTableStructureChanged();
    }

    public int getDriveCount()
    {
        return getDrives().length;
    }

    /** All drives, a pair's two after each other. */
    public DriveInfo[] getDrives()
    {
        // Drives come in the rows' current order, after any sort. A Pair's two drives stay next to
        // each other.
        List drives = new ArrayList();
        for (int i = 0; i < getRowCount(); i++)
        {
            Object row = getObjectAtRow(i);
            if (row instanceof Pair)
            {
                drives.add(((Pair) row).m_First);
                drives.add(((Pair) row).m_Second);
            }
            else
                drives.add(row);
        }
        return (DriveInfo[]) drives.toArray(new DriveInfo[drives.size()]);
    }

    public void setData(DriveInfo[] drives)
    {
        clear();
        addRows(drives);
    }

    /** Adds drives, or pairs, as rows: pairs with pairing on, single drives otherwise. */
    public void addRows(Object[] rows)
    {
        // Pairs are first split up, so rows of either form can be added and are paired anew.
        List drives = new ArrayList();
        for (int i = 0; i < rows.length; i++)
        {
            if (rows[i] instanceof Pair)
            {
                drives.add(((Pair) rows[i]).m_First);
                drives.add(((Pair) rows[i]).m_Second);
            }
            else
                drives.add(rows[i]);
        }
        for (int i = 0; i < drives.size(); i++)
        {
            // Drives pair in order: 0 with 1, 2 with 3. An odd last drive gets a row of its own
            // even with pairing on.
            if (m_Pairing && i + 1 < drives.size())
            {
                addRow(new Pair((DriveInfo) drives.get(i), (DriveInfo) drives.get(i + 1)));
                i++;
            }
            else
                addRow(drives.get(i));
        }
    }

    public void removeRows(int[] rows)
    {
        // Rows are removed from the highest index down, so earlier removals do not shift rows
        // still to go. The caller's array stays unsorted.
        int[] sorted = rows.clone();
        java.util.Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--)
            removeRow(sorted[i]);
    }

    /** The row of a drive or pair, or -1. */
    public int getRowForObject(Object object)
    {
        for (int i = 0; i < getRowCount(); i++)
            if (getObjectAtRow(i) == object)
                return i;
        return -1;
    }
}
