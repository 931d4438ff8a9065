package zaltevo.dmv;

import zaltevo.dmv.util.ExceptionHandler;
import zaltevo.v0910api01.shared.BackgroundTaskComplete;
import zaltevo.v0910api01.shared.MessageBox;

import java.awt.event.WindowEvent;

/**
 * Class SNMPTestNotifyComplete implements BackgroundTaskComplete
 */
class SNMPTestNotifyComplete implements BackgroundTaskComplete 
{
  // Instance variables - parent
  AlertUIDialog m_Parent = null;

  // Instance variable - The "Please wait" notification box
  MessageBox m_ValStartedBox = null;


  /**
   * SNMPTestNotifyComplete
   * Constructor
   * 
   * @param parent - dialog box for user reporting
   * @param valStartedBox - the "Please wait" notification box
   */
  public SNMPTestNotifyComplete(AlertUIDialog parent, MessageBox valStartedBox)
  {
    // Both references are used on every completion path, so neither may be null.
    m_Parent = parent;
    m_ValStartedBox = valStartedBox;
  }

  /**
   * Process the exception caught from a background try block.
   * 
   * @param exp Exception
   */
  public void handleException(Exception exp)
  {
    String message = null;
    
    // Only a TestNotifyException carries its own user text; any other exception gets the generic
    // unknown-error text.
    if (exp instanceof TestNotifyException)
      message = ((TestNotifyException)exp).toString();
    else
      message = SalsaResource.getString("ALERT_VALIDATION_ERROR") + 
                SalsaResource.getString("ALERT_VALIDATION_UNKNOWN_ERROR");
               
    // If the "please wait" message is still up, get rid of it
    if (m_ValStartedBox.isVisible()) 
    {
      // The wait box is closed by the code, not the user, so the cancel flag is cleared before the
      // closing event fires.
      m_Parent.setCancelledByUser(false);
      m_ValStartedBox.dispatchEvent(new WindowEvent(m_ValStartedBox, WindowEvent.WINDOW_CLOSING));
    }

    // The error dialog is shown only after the wait box is dismissed, so the two never overlap.
    ExceptionHandler.showDialog(m_Parent, exp, 
              message, SalsaResource.getString("OPERATION_ALERT_VALIDATION"));
  }

  /**
   * Processing to be done on completion of the test SNMP trap.
   */
  public void done()
  {
    // Report the OK status, and clear the user cancellation flag.
    String message = SalsaResource.getString("ALERT_VALIDATION_OK_SNMP");
    
    // If the "please wait" message is still up, get rid of it
    if (m_ValStartedBox.isVisible()) 
    {
      // Same order as in handleException: clear the cancel flag first, then close the wait box, so
      // its close is not read as a user cancel.
      m_Parent.setCancelledByUser(false);
      m_ValStartedBox.dispatchEvent(new WindowEvent(m_ValStartedBox, WindowEvent.WINDOW_CLOSING));
    }
    // The OK report reuses the wait box's title, so the user sees it as the end of the same test.
    MessageBox msgBox = new MessageBox(m_Parent, 
                 SalsaResource.getString("ALERT_VALIDATION_STARTED_TITLE"),
                 message,
                 3,
                 4,
                 10);
    msgBox.setVisible(true);
  }
}
