package zaltevo.v0910api01.shared;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A MessageBox whose confirming button (OK, Yes or Retry) runs an action listener. A box with
 * only OK (buttons 4 or 5) also runs it when closed from its window frame. A Retry box stays open
 * until done or handleException is called, as a BackgroundTask does when its work ends.
 */
public class ConfirmationBox extends MessageBox implements BackgroundTaskComplete
{
    private ActionListener m_ActionListener;

    public ConfirmationBox(Window parent, String title, String text, int kind, int buttons, int defaultButton)
    {
        super(parent, title, text, kind, buttons, defaultButton);
    }

    public void setActionListener(ActionListener listener)
    {
        m_ActionListener = listener;
    }

    protected void buttonPressed(int response)
    {
        // Recorded before the action runs, so a listener that reads getResponse sees the pressed
        // button.
        m_Response = response;
        if (response == RESPONSE_OK || response == RESPONSE_YES || response == RESPONSE_RETRY)
        {
            fireAction();
            // Retry leaves the box open until done or handleException closes it.
            if (response == RESPONSE_RETRY)
                return;
        }
        closeWindow();
    }

    protected void closeWindow()
    {
        // Runs only when no button was pressed. After OK the response is already set, so the
        // action never runs twice.
        if (m_Response == RESPONSE_NONE && (m_Buttons == 4 || m_Buttons == 5))
        {
            m_Response = RESPONSE_OK;
            fireAction();
        }
        super.closeWindow();
    }

    private void fireAction()
    {
        if (m_ActionListener != null)
            m_ActionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "confirm"));
    }

    public void done()
    {
        closeWindow();
    }

    public void handleException(Exception e)
    {
        closeWindow();
    }
}
