/*
 * Draws the Type cell as an icon only: node type 2 gets the array icon, every other type the
 * unidentified-device icon.
 */
package zaltevo.dmv;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** The Type column: the icon of the row's device, its name as tool tip. */
public class DeviceTableDeviceNodeRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
    {
        // Passing "" keeps the node's text out of the cell; a null cell clears both icon and tool
        // tip.
        super.getTableCellRendererComponent(table, "", selected, focused, row, column);
        DeviceNode node = (DeviceNode) value;
        setIcon(node == null ? null : SalsaResource.getIcon(getClass(), node.getType() == 2 ? "ICON_STORAGE_ARRAY_OPTIMAL" : "ICON_UNIDENTIFIED_DEVICE"));
        setToolTipText(node == null ? null : node.getDisplayName());
        return this;
    }
}
