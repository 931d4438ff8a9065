/*
 * Table model that edits the dialog's own Vector of SNMPDestination in place, so changes made
 * through it appear in that list. Each change fires the matching table event so the table redraws
 * the affected row. Changes made to the Vector directly are not announced.
 */
package zaltevo.dmv;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** The trap destinations of the alert dialog: community and trap destination, a row each. */
public class SNMPTableModel extends AbstractTableModel
{
    private final Vector m_Destinations;

    /** @param destinations the dialog's list of SNMPDestination, which this model changes */
    public SNMPTableModel(Vector destinations)
    {
        m_Destinations = destinations;
    }

    public int getRowCount()
    {
        return m_Destinations.size();
    }

    public int getColumnCount()
    {
        return 2;
    }

    public String getColumnName(int column)
    {
        // Column 0 is the community; every other index maps to the trap destination.
        return SalsaResource.getString(column == 0 ? "COLUMN_HEADING_COMMUNITY" : "COLUMN_HEADING_TRAP_DESTINATION");
    }

    public Object getValueAt(int row, int column)
    {
        SNMPDestination destination = getAlert(row);
        return column == 0 ? destination.getCommunity() : destination.getTrapDestination();
    }

    public SNMPDestination getAlert(int row)
    {
        // The cast throws ClassCastException if the Vector holds anything but SNMPDestination.
        return (SNMPDestination) m_Destinations.get(row);
    }

    public void addSNMPAlert(SNMPDestination destination)
    {
        m_Destinations.add(destination);
        // The new row is the last one, at index size-1.
        fireTableRowsInserted(m_Destinations.size() - 1, m_Destinations.size() - 1);
    }

    public void replaceSNMPAlert(SNMPDestination destination, int row)
    {
        m_Destinations.set(row, destination);
        fireTableRowsUpdated(row, row);
    }

    public void deleteSNMPAlert(int row)
    {
        m_Destinations.remove(row);
        fireTableRowsDeleted(row, row);
    }
}
