package zaltevo.shared;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;

/**
 * The handler of menu items, toolbar buttons and key bindings: each command is a public
 * no-argument method of the handler, named by the action command. It also tells which
 * long-running task it has started.
 */
public abstract class AbstractActionMenuHandler extends WindowAdapter implements ActionListener
{
    /**
     * Holds 0 until setCurrentTask is called.
     */
    private int m_CurrentTask = 0;

    private String m_CurrentTaskDescription;

    /** Calls the method named by the event's action command. */
    public void actionPerformed(ActionEvent e)
    {
        // ButtonAction throws IllegalArgumentException when this handler has no public no-argument
        // method named by the command.
        new ButtonAction(this, e.getActionCommand()).callMethod();
    }

    public void setCurrentTask(int task)
    {
        m_CurrentTask = task;
    }

    public int getCurrentTask()
    {
        return m_CurrentTask;
    }

    public void setCurrentTaskDescription(String description)
    {
        m_CurrentTaskDescription = description;
    }
}
