package zaltevo.v0910api01.shared;

import javax.swing.JTable;

/** A table over a SortEnabledTableModel that sorts the model's rows on a column. */
public class SortEnabledJTable extends JTable
{
    public SortEnabledJTable(SortEnabledTableModel model)
    {
        super(model);
    }

    /**
     * Sorts on a view column; -1 (a hidden column) does nothing.
     */
    public void setSortOnColumn(int viewColumn, boolean ascending)
    {
        // Negative view columns are ignored. The view index is mapped to the model column, because
        // the user may have reordered the columns.
        if (viewColumn < 0)
            return;
        ((SortEnabledTableModel) getModel()).sortOnColumn(convertColumnIndexToModel(viewColumn), ascending);
    }
}
