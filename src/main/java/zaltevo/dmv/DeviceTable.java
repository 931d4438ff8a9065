package zaltevo.dmv;

import zaltevo.v0910api01.shared.SortEnabledJTable;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;

class DeviceTable extends SortEnabledJTable
{
    private DeviceView m_DeviceView;
    private DeviceModel m_DeviceModel;
    private ToolsMenu m_ToolsMenu;
    private int[] m_StoredTableRowSelections;

    public DeviceTable(DeviceView dv, DeviceModel dm, ToolsMenu cm)
    {
        super(dm.getDeviceTableModel());

        // One width per column; num_cols must not exceed this array's length or the model's column
        // count.
        int[] col_widths = new int[]{80, 20, 105, 165, 60};
        int num_cols = 5;

        m_DeviceView = dv;
        m_DeviceModel = dm;
        m_ToolsMenu = cm;

        // Class objects are loaded once and cached in statics; Integer cells get the status
        // renderer and DeviceNode cells the node renderer.
        setDefaultRenderer(m_Integer == null ? (m_Integer = loadClass("java.lang.Integer")) : m_Integer, new DeviceTableStatusRenderer());
        setDefaultRenderer(m_DeviceNode == null ? (m_DeviceNode = loadClass("zaltevo.dmv.DeviceNode")) : m_DeviceNode, new DeviceTableDeviceNodeRenderer());

        setShowGrid(false);
        setRowSelectionAllowed(true);
        setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setMinimumSize(new Dimension(400, 200));
        setRowHeight(18);

        TableColumnModel tcm = getTableHeader().getColumnModel();
        for(int i=0; i < num_cols; i++)
            tcm.getColumn(i).setPreferredWidth(col_widths[i]);

        getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent evt)
            {
                handleTableSelectionEvent(evt);
            }
        });

    }//DeviceTable

    protected void processMouseEvent(MouseEvent evt)
    {
        int row = rowAtPoint(evt.getPoint());
        // Clicks below the last row are ignored completely, including the popup and default
        // handling.
        if(row == -1)
            return;

        DeviceNode[] nodes = null;
        // check to see if we want to popup the menu
        if( evt.isPopupTrigger() )
        {
            // put the focus in the table so keystrokes come here
            requestFocus();

            int[] currentSels = getSelectedRows();
            // With zero or one row selected, the clicked row becomes the selection before the
            // popup is shown.
            if(currentSels.length == 0 || currentSels.length == 1)
            {
                nodes = new DeviceNode[1];
                nodes[0] = ((DeviceTableModel)getModel()).getDeviceNode(row);

                if(nodes[0] != null)
                {
                    // programmatically select the row
                    setRowSelectionInterval(row, row);
                    m_DeviceView.showPopupMenu(nodes, this, evt);
                }//if
            }
            else    // more than one selected
            {
                if(currentSels.length > 1)
                {
                        // A null node array signals a multi-selection popup to the view.
                        m_DeviceView.showPopupMenu(null, this, evt);
                }//if(multi sel)

            }//else(multi sel)
        }
        else   // general mouse event handling
        {
            super.processMouseEvent(evt);

            // on a double-click manage the clicked device if it is manageable
            if(evt.getID() == MouseEvent.MOUSE_CLICKED && evt.getClickCount() == 2)
            {
                 // nodes is always null in this branch, so a double-click always reselects the
                 // clicked row.
                 if(nodes == null)
                 {
                     nodes = new DeviceNode[1];
                     nodes[0] = ((DeviceTableModel)getModel()).getDeviceNode(row);
                     /*
                      * Make sure the clicked node is set as selected.
                      */
                     m_DeviceView.setSelectedNodes(this, nodes);
                     if( nodes[0].getDomainNode().isManageable() )
                        m_ToolsMenu.getMenuHandler().manageDevice();
                 }//if
            }
        } //else
    }//processMouseEvent

    void handleTableSelectionEvent(ListSelectionEvent lse)
    {
            // Only the final event of a drag is handled, so the view is updated once per
            // selection.
            if(lse.getValueIsAdjusting())
                return;

            // valueChanged occurs as soon as you click on a row
            int[] sel = getSelectedRows();
            if(sel != null && sel.length > 0)
            {
                /*
                 * We keep track of what rows we have selected here so that they
                 * can be reselected after the table has changed.
                 */
                setStoredRowSelections(sel);

                int len=sel.length;

                DeviceTableModel tm = (DeviceTableModel)getModel();

                DeviceNode[] dnodes = new DeviceNode[len];

                for(int i=0; i<len; i++)
                    dnodes[i] = tm.getDeviceNode(sel[i]);

                m_DeviceView.setSelectedNodes( this, dnodes );
                m_DeviceView.setSelectedComponent( this );
                m_DeviceView.displayPopupMenus( false );
           }//if(sel != null)

    }//handleTableSelectionEvent

    int[] getStoredRowSelections()
    {
        return m_StoredTableRowSelections;
    }

    void setStoredRowSelections(int[] selRows)
    {
        m_StoredTableRowSelections = selRows;
    }

    public void tableChanged(TableModelEvent modelEvent)
    {
        super.tableChanged(modelEvent);

        int rowForSelection = -1;
        boolean isMultiSelection = false;
        /*
         * rows were deleted from the table
         */
        if(modelEvent.getType() == TableModelEvent.DELETE)
        {
            if(m_StoredTableRowSelections != null && m_StoredTableRowSelections.length > 0)
            {
                // Multi-selection is true only when more than one row had been stored.
                if(!isMultiSelection && (m_StoredTableRowSelections.length <= 1))
                    isMultiSelection = false;
                else isMultiSelection = true;

                rowForSelection = m_StoredTableRowSelections[0];
                --rowForSelection;
            }//if

            // check to see if this is a single selection
            if(rowForSelection != -1 && isMultiSelection == false)
            {
                    // After a deletion the first row is selected whenever rows remain;
                    // rowForSelection only chooses the branch.
                    setRowSelectionInterval(0, 0);
            }
            else if( getRowCount() > 0 )
                setRowSelectionInterval(0, 0);
            else
            {
                // the table is now empty, and no rows will be there to re-select
                DeviceNode[] nodes = new DeviceNode[1];
                // the root could be selected
                nodes[0] = (DeviceNode)m_DeviceModel.getDeviceTreeModel().getRoot();
                m_DeviceView.setSelectedNodes(this, nodes);
                // With an empty table the focus returns to the tree, with its root as the
                // selection.
                m_DeviceView.setSelectedComponent(m_DeviceView.getDeviceTree());
            }//else
        }//if(delete)

        // we only want to repaint the selections on this table, if it is
        // the selected component.
        if(m_DeviceView != null &&
            m_DeviceView.getSelectedComponent() == this )
        {

               // Stored rows are re-added by index, so after a deletion they may point at other
               // devices or past the end.
               int[] sel = getStoredRowSelections();
               for(int i=0; sel != null && i < sel.length; i++)
                    getSelectionModel().addSelectionInterval(sel[i], sel[i]);
        }
    }//tableChanged

    public void setRowSelectionInterval(int row1, int row2)
    {
        // Out-of-range rows are ignored silently rather than throwing, since deletions can leave
        // stale indices.
        if(row1 == -1 || row1 >= getRowCount())
            return;
        if(row2 == -1 || row2 >= getRowCount())
            return;

        super.setRowSelectionInterval(row1, row2);

        DeviceTableModel dtm = m_DeviceModel.getDeviceTableModel();
        int numSelections = getSelectedRowCount();
        DeviceNode[] nodes;
        // Also covers zero selections, producing an empty node array.
        if(numSelections != 1)
        {
            nodes = new DeviceNode[numSelections];
            int[] sels = getSelectedRows();
            for(int i=0; i < numSelections; i++)
                nodes[i] = dtm.getDeviceNode(sels[i]);

            m_DeviceView.setSelectedNodes(this, nodes);
        }
        else    // single instance
        {
            nodes = new DeviceNode[1];
            nodes[0] = dtm.getDeviceNode(row1);
            m_DeviceView.setSelectedNodes(this, nodes);
        }//else(single node)
    }//setRowSelectionInterval




    static Class m_Integer;

    static Class m_DeviceNode;
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException c)
        {
            // A missing class is rethrown as an Error, since the table cannot work without its
            // renderers.
            throw new NoClassDefFoundError( c.getMessage() );
        }
    }//loadClass
}//DeviceTable
