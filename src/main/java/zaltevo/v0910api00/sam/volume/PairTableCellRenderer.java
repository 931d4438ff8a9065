/*
 * Draws the cells of paired rows, for the Pair column class that ManualDriveSelectionTableModel
 * reports with pairing on.
 */
package zaltevo.v0910api00.sam.volume;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows a pair of mirrored drives in one cell, one above the other. */
public class PairTableCellRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
    {
        ManualDriveSelectionTableModel.Pair pair = (ManualDriveSelectionTableModel.Pair) value;
        // The view column is turned into the model column, since cell picks tray, slot or capacity
        // by model index.
        int modelColumn = table.convertColumnIndexToModel(column);
        // The HTML break puts the first drive above its mirror.
        String text = "<html>" + ManualDriveSelectionTableModel.cell(pair.m_First, modelColumn) + "<br>"
            + ManualDriveSelectionTableModel.cell(pair.m_Second, modelColumn) + "</html>";
        return super.getTableCellRendererComponent(table, text, selected, focused, row, column);
    }
}
