package zaltevo.v0910api01.shared;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over a list of row objects that sorts its own rows, so that a view row is the
 * model row of the same index. A row added after a sort takes its sorted place.
 */
public abstract class SortEnabledTableModel extends AbstractTableModel
{
    private final Vector m_Rows = new Vector();

    /**
     * -1 means not sorted yet, so addRow keeps rows in the order they arrived.
     */
    private int m_SortColumn = -1;

    private boolean m_Ascending = true;

    /** Returns the value of one column of a row object. */
    public abstract Object getColumnAt(Object row, int column);

    public int getRowCount()
    {
        return m_Rows.size();
    }

    public Object getValueAt(int row, int column)
    {
        return getColumnAt(m_Rows.elementAt(row), column);
    }

    public Object getObjectAtRow(int row)
    {
        return m_Rows.elementAt(row);
    }

    public void addRow(Object row)
    {
        m_Rows.addElement(row);
        // A re-sort can move any row, so a full data change is fired rather than a single insert.
        if (m_SortColumn >= 0)
            sortRows();
        fireTableDataChanged();
    }

    public void removeRow(int row)
    {
        // No re-sort is needed, since removing a row keeps the others in order.
        m_Rows.removeElementAt(row);
        fireTableRowsDeleted(row, row);
    }

    public void clear()
    {
        // Keeps the sort column, so rows added later are still sorted.
        m_Rows.removeAllElements();
        fireTableDataChanged();
    }

    /** Sorts the rows on a model column. */
    public void sortOnColumn(int column, boolean ascending)
    {
        m_SortColumn = column;
        m_Ascending = ascending;
        sortRows();
        fireTableDataChanged();
    }

    private void sortRows()
    {
        // Collections.sort is stable, so rows with equal values keep their earlier order.
        Collections.sort(m_Rows, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                Object va = getColumnAt(a, m_SortColumn);
                Object vb = getColumnAt(b, m_SortColumn);
                int result;
                // A null counts as smallest: nulls come first when ascending and last when
                // descending. Mixed or non-Comparable values compare by text ignoring case, so 10
                // and "9" put 10 first.
                if (va == null || vb == null)
                    result = (va == null ? 0 : 1) - (vb == null ? 0 : 1);
                else if (va instanceof Comparable && va.getClass() == vb.getClass())
                    result = ((Comparable) va).compareTo(vb);
                else
                    result = va.toString().compareToIgnoreCase(vb.toString());
                return m_Ascending ? result : -result;
            }
        });
    }
}
