package zaltevo.dmv;

import zaltevo.dmv.util.ExceptionHandler;
import zaltevo.v0910api01.shared.BackgroundTaskComplete;
import zaltevo.v0910api01.shared.MessageBox;

import java.awt.event.WindowEvent;

/**
 * Completion callback for the SMTP notification test; it closes the progress box and reports
 * success or failure to the AlertUIDialog.
 */
class SMTPTestNotifyComplete implements BackgroundTaskComplete
{

    AlertUIDialog m_Parent = null;
    MessageBox m_EmailValStartedBox = null;

    /**
     * Constructor for the SMTPTestNotifyComplete object.  Stores the parent
     * dialog and the MessageBox shown while the validation is running.
     */
    public SMTPTestNotifyComplete(AlertUIDialog a_Parent,
				  MessageBox a_EmailValStartedBox)
    {
	this.m_Parent = a_Parent;
	this.m_EmailValStartedBox = a_EmailValStartedBox;
    }

    /**
     * Closes the validation-started box if it is still visible and shows
     * the error to the user.
     *
     * @param a_Exception The Exception causing the BackgroundTaskComplete to
     * terminate.  If it is a TestNotifyException, an error message
     * describing why the notification test failed is displayed.  Otherwise
     * a generic validation error is displayed.
     *
     * @return void
     */
    public void handleException(Exception a_Exception)
    {
	String a_ReturnInfo = null;
	String a_ReturnInfoHeader = null;

	a_ReturnInfoHeader =
	    SalsaResource.getString("OPERATION_ALERT_VALIDATION");

	// A TestNotifyException carries its own failure reason; any other exception gets a generic
	// validation message.
	if (a_Exception instanceof TestNotifyException)
	{
	    a_ReturnInfo = ((TestNotifyException)a_Exception).toString();
	}
	else
	{
	    a_ReturnInfo = SalsaResource.getString("ALERT_VALIDATION_ERROR") +
		SalsaResource.getString("ALERT_VALIDATION_UNKNOWN_ERROR");
	}

	if (this.m_EmailValStartedBox.isVisible())
	{
	    // Clearing the cancel flag before the synthetic close marks the close as coming from
	    // completion, not the user.
	    this.m_Parent.setCancelledByUser(false);
	    this.m_EmailValStartedBox.dispatchEvent(new WindowEvent(
		this.m_EmailValStartedBox, WindowEvent.WINDOW_CLOSING));
	}

	ExceptionHandler.showDialog(this.m_Parent,
				    a_Exception,
				    a_ReturnInfo,
				    a_ReturnInfoHeader);
    }

    /**
     * Displays a success message upon completion of the validation request.
     *
     * @return void
     */
    public void done()
    {
	// The progress box is closed only if still showing, since the user may already have closed it.
	if (this.m_EmailValStartedBox.isVisible())
	{
	    this.m_Parent.setCancelledByUser(false);
	    this.m_EmailValStartedBox.dispatchEvent(new WindowEvent(
		this.m_EmailValStartedBox, WindowEvent.WINDOW_CLOSING));
	}

	MessageBox msgBox = new MessageBox(
	    this.m_Parent,
	    SalsaResource.getString("ALERT_VALIDATION_STARTED_TITLE"),
	    SalsaResource.getString("ALERT_VALIDATION_OK_SMTP"),
	    3,
	    4,
	    10);
	msgBox.setVisible(true);
    }
}
