/*
 * A single-selection tree over the DeviceTreeModel that reports selection changes and popup clicks
 * to the DeviceView. It remembers the last non-empty selection path, so getSelectedDeviceNodes
 * still answers after the selection clears, falling back to the root.
 */
package zaltevo.dmv;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** The tree of devices; its selection and popups go to the DeviceView. */
public class DeviceTree extends JTree
{
    private final DeviceView m_DeviceView;

    private TreePath m_StoredTreePath;

    public DeviceTree(DeviceView deviceView, DeviceTreeModel model)
    {
        super(model);
        m_DeviceView = deviceView;
        DeviceTreeCellRenderer renderer = new DeviceTreeCellRenderer();
        setCellRenderer(renderer);
        setRootVisible(true);
        setShowsRootHandles(true);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // A non-null tool tip text registers the tree with Swing's tool tip manager, so tool tips
        // from the cell renderer can show.
        setToolTipText("");
        addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                // Nodes are read before the path is stored, and a cleared selection leaves the
                // stored path as it was. The tree becomes the selected component before its nodes
                // are passed on, which rebuilds the table.
                DeviceNode[] nodes = m_DeviceView.getSelectedNodes(DeviceTree.this);
                if (getSelectionPath() != null)
                    m_StoredTreePath = getSelectionPath();
                m_DeviceView.setSelectedComponent(DeviceTree.this);
                m_DeviceView.setSelectedNodes(DeviceTree.this, nodes);
            }
        });
    }

    /** The path selected again when the selection is lost, as when its node is removed. */
    public void setStoredTreePath(TreePath path)
    {
        m_StoredTreePath = path;
    }

    /** The selected tree nodes; the stored path's node, or the root, when nothing is selected. */
    DeviceNode[] getSelectedDeviceNodes()
    {
        TreePath path = getSelectionPath();
        // The stored node is used only while its root is still the model's root, so a node removed
        // from the tree is not returned.
        if (path == null && m_StoredTreePath != null && ((DeviceNode) m_StoredTreePath.getLastPathComponent()).getRoot() == getModel().getRoot())
            path = m_StoredTreePath;
        // Always exactly one node: the selected one, the stored one, or the root.
        return new DeviceNode[] { path == null ? (DeviceNode) getModel().getRoot() : (DeviceNode) path.getLastPathComponent() };
    }

    protected void processMouseEvent(MouseEvent e)
    {
        // A popup trigger is handled here and never reaches the default handling: over a row it
        // selects that row and shows its popup, and elsewhere it does nothing.
        if (e.isPopupTrigger())
        {
            TreePath path = getPathForLocation(e.getX(), e.getY());
            if (path != null)
            {
                requestFocus();
                setSelectionPath(path);
                m_DeviceView.showPopupMenu(new DeviceNode[] { (DeviceNode) path.getLastPathComponent() }, this, e);
            }
            return;
        }
        super.processMouseEvent(e);
    }
}
