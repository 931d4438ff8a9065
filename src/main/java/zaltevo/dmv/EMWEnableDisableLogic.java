package zaltevo.dmv;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.scriptframe.ScriptEngineJFrame;
import zaltevo.shared.AbstractEnableDisableLogic;

import java.util.BitSet;

/**
 * Computes which toolbar and menu actions are enabled. The constants are bit positions in
 * m_BitSet, so their values must stay unique and stable.
 */
class EMWEnableDisableLogic extends AbstractEnableDisableLogic
{
    public static final int ADD_DEVICE = 0;
    public static final int REMOVE_DEVICE = 1;
    public static final int CONFIGURE_GLOBAL = 2;
    public static final int CONFIGURE_DESTINATIONS = 3;
    public static final int COMMENT = 4;
    public static final int BY_NAME = 5;
    public static final int BY_STATUS = 6;
    public static final int BY_MANAGEMENT_TYPE = 7;
    public static final int BY_COMMENT = 8;
    public static final int PARTIALLY_MANAGED = 9;
    public static final int AUTO_DISCOVER = 10;
    public static final int RESCAN = 11;
    public static final int MANAGE_DEVICE = 12;
    public static final int EXECUTE_SCRIPT = 13;
    public static final int LOAD_STORAGE_ARRAY_CONFIG = 14;
    public static final int HELP_CONTENTS = 15;
    public static final int HELP_ABOUT = 16;

    private MainScreen m_MainScreen;

    Object m_EnableLock = new Object();

    private boolean m_DeleteKeyListenerRegistered = false;
    private boolean m_InsertKeyListenerRegistered = false;

    private final boolean ENABLE_LOAD_CONFIGURATION  =
    SalsaResource.getString("ENABLE_LOAD_CONFIGURATION").equalsIgnoreCase("true");

    public EMWEnableDisableLogic(MainScreen mainScreen)
    {
        m_MainScreen = mainScreen;
    }

    /**
     * The key is ignored; the bits are recomputed from the current selection on every call.
     */
    public BitSet getBitSet(Object key)
    {
        setEnables(m_MainScreen.getDeviceView().getSelectedNodes());
        return m_BitSet;
    }

    /** Clears the actions that need exactly one selected node. */
    private void clearSingleTargetActions()
    {
        m_BitSet.clear(CONFIGURE_DESTINATIONS);
        m_BitSet.clear(COMMENT);
        m_BitSet.clear(RESCAN);
        m_BitSet.clear(MANAGE_DEVICE);
        m_BitSet.clear(EXECUTE_SCRIPT);
        m_BitSet.clear(LOAD_STORAGE_ARRAY_CONFIG);
    }

    /** setEnables
     */
    private void setEnables(DeviceNode[] selectedNodes)
    {
        // Everything starts enabled and the rules below only clear bits.
        setAll();

        if (!m_MainScreen.getDeviceModel().hasIncompletePaths()){

            // Disable the "Partially Managed" icon.
            m_BitSet.clear(PARTIALLY_MANAGED);
        }

        // A running automatic discovery or rescan blocks changes to the device list and any new
        // discovery or rescan.
        switch (m_MainScreen.getLongRunningOperation()){

        case ToolsMenuHandler.TASK_AUTO_DISCOVERY:
        case ToolsMenuHandler.TASK_RESCAN:
            m_BitSet.clear(ADD_DEVICE);
            m_BitSet.clear(REMOVE_DEVICE);
            m_BitSet.clear(AUTO_DISCOVER);
            m_BitSet.clear(RESCAN);

            break;

        // Enabling/disabling of all other icons depends upon number of selected nodes, and the types of those nodes.
        }

        if ((selectedNodes != null) && (selectedNodes.length > 0)){

            if (selectedNodes.length > 1){

                // More than one node to operate on.
                clearSingleTargetActions();

            } else {

                DomainNode selectedNode = selectedNodes[0].getDomainNode();
                int nodeType = selectedNode.getNodeType();

                // Managing and commenting apply to storage array nodes only.
                if (nodeType != 2){

                    m_BitSet.clear(MANAGE_DEVICE);
                    m_BitSet.clear(COMMENT);

                    // We can execute scripts on a storage array node only.
                    m_BitSet.clear(EXECUTE_SCRIPT);

                    // We can apply a configuration to a storage array only.
                    m_BitSet.clear(LOAD_STORAGE_ARRAY_CONFIG);
                }

                // These node types can never be removed: 0, 5, 6 and 8.
                if ((nodeType == 0) ||
                    (nodeType == 5) ||
                    (nodeType == 6) ||
                    (nodeType == 8)){

                    m_BitSet.clear(REMOVE_DEVICE);
                }

                // Rescan applies to server nodes only.
                if ((nodeType != 1)){

                    m_BitSet.clear(RESCAN);

                    // An open script engine frame for this node disables one of the script actions.
                    ScriptEngineJFrame sef = (ScriptEngineJFrame)m_MainScreen.getDeviceModel().getOpenScriptEngineMap().get(selectedNode);

                    if(sef != null){
                        if(!sef.isScriptEngineFrame())
                            m_BitSet.clear(EXECUTE_SCRIPT);
                        else
                            m_BitSet.clear(LOAD_STORAGE_ARRAY_CONFIG);
                    }
                }

                // The resource flag can turn off loading a configuration regardless of what the
                // node allows.
                if (!ENABLE_LOAD_CONFIGURATION){

                    m_BitSet.clear(LOAD_STORAGE_ARRAY_CONFIG);
                }
            }
        } else {

            // With nothing selected, nothing that needs a target is enabled.
            m_BitSet.clear(REMOVE_DEVICE);
            clearSingleTargetActions();

            // Sorting is disabled only when the device table is empty.
            if (m_MainScreen.getDeviceModel().getDeviceTableModel().getRowCount() == 0){

                m_BitSet.clear(BY_NAME);
                m_BitSet.clear(BY_STATUS);
                m_BitSet.clear(BY_MANAGEMENT_TYPE);
                m_BitSet.clear(BY_COMMENT);
            }
        }
    }

}
