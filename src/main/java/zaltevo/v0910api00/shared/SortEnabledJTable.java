package zaltevo.v0910api00.shared;

/**
 * The array manager's sortable table: it sorts on several columns, and gives the selected rows'
 * objects.
 */
public class SortEnabledJTable extends zaltevo.v0910api01.shared.SortEnabledJTable
{
    /**
     * Empty at first, so nothing is sorted until setSortColumns. Both arrays must have the same
     * length.
     */
    private int[] m_SortColumns = new int[0];

    private boolean[] m_Ascending = new boolean[0];

    public SortEnabledJTable(SortEnabledTableModel model)
    {
        super(model);
    }

    /** The model columns to sort on, the first one first, and the direction of each. */
    public void setSortColumns(int[] columns, boolean[] ascending)
    {
        m_SortColumns = columns;
        m_Ascending = ascending;
        performSort();
    }

    /** Sorts the rows on the sort columns. */
    public void performSort()
    {
        // Sorts on the last key first and on the first key last. This gives a multi-column order
        // only if sortOnColumn keeps equal rows in their order.
        for (int i = m_SortColumns.length - 1; i >= 0; i--)
            ((SortEnabledTableModel) getModel()).sortOnColumn(m_SortColumns[i], m_Ascending[i]);
    }

    public Object[] getSelectedObjects()
    {
        int[] rows = getSelectedRows();
        Object[] objects = new Object[rows.length];
        for (int i = 0; i < rows.length; i++)
            objects[i] = ((SortEnabledTableModel) getModel()).getObjectAtRow(rows[i]);
        return objects;
    }
}
