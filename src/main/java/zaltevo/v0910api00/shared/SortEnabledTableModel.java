package zaltevo.v0910api00.shared;

/** The array manager's sortable table model: the program's own. */
public abstract class SortEnabledTableModel extends zaltevo.v0910api01.shared.SortEnabledTableModel
{
}
