/*
 * Keeps one script window per storage array in the shared map, keyed by the array's domain node,
 * and brings it to the front.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.scriptframe.ScriptEngineJFrame;

import java.util.HashMap;

/** Opens the script window of the selected storage array, one per array. */
public class ExecuteScript
{
    private final MainView m_MainView;

    private final HashMap m_ScriptEngineMap;

    private final boolean m_ScriptEngineFrame;

    public ExecuteScript(MainView mainView, DeviceModel deviceModel, HashMap scriptEngineMap)
    {
        this(mainView, scriptEngineMap, true);
    }

    ExecuteScript(MainView mainView, HashMap scriptEngineMap, boolean scriptEngineFrame)
    {
        m_MainView = mainView;
        m_ScriptEngineMap = scriptEngineMap;
        m_ScriptEngineFrame = scriptEngineFrame;
    }

    public void startFrame()
    {
        // The first selected node must be a storage array, since its domain node is cast to
        // SADeviceNode.
        SADeviceNode node = (SADeviceNode) m_MainView.getDeviceView().getSelectedNodes()[0].getDomainNode();
        ScriptEngineJFrame frame = (ScriptEngineJFrame) m_ScriptEngineMap.get(node);
        // An absent or hidden frame is replaced by a new one stored under the node; a visible one
        // is only brought to the front.
        if (frame == null || !frame.isVisible())
        {
            frame = new ScriptEngineJFrame(node, m_ScriptEngineFrame, m_ScriptEngineMap);
            m_ScriptEngineMap.put(node, frame);
            frame.setVisible(true);
        }
        frame.toFront();
    }
}
