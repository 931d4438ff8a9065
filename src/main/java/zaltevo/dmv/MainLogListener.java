package zaltevo.dmv;

import zaltevo.dmv.internal.NodeProvider;
import zaltevo.v0910api01.shared.BackgroundTask;
import zaltevo.v0910api01.shared.ConfirmationBox;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.swing.SwingUtilities;

/**
 * MainLogListener is the class that handles DMVLogEvents.  It listens for
 * DMVLogEvents from the AlertManager and NodeProvider classes and presents
 * them to the User via the ConfirmationBox class.  It starts a separate
 * thread to avoid blocking these callback classes.
 */
public class MainLogListener implements DMVLogListener
{

    Window m_Parent;
    LogMessageThread m_MsgThread;
    Vector m_EventQueue;
    NodeProvider m_NodeProvider;
    AlertManager m_AlertManager;
    HelpBroker m_HelpBroker;

    boolean m_IsShutdownRequested = false;

    /**
     * Constructor for the MainLogListener.  It initializes member variables
     * and registers 'this' for DMVLog events with the NodeProvider and the
     * AlertManager.
     *
     * @param a_Parent The Window to use as the parent of any dialogs that
     * are generated.
     * @param a_NodeProvider The instance of the NodeProvider to register
     * with the MainLogListener.
     * @param a_AlertManager The instance of the AlertManager to the
     * MainLogListener.
     * @param a_HelpBroker The instance of the HelpBroker that is to be used
     * for the help.
     */
    public MainLogListener(Window a_Parent,
			   NodeProvider a_NodeProvider,
			   AlertManager a_AlertManager,
			   HelpBroker a_HelpBroker)
    {
	this.m_Parent = a_Parent;
	this.m_NodeProvider = a_NodeProvider;
        this.m_AlertManager = a_AlertManager;
        this.m_HelpBroker = a_HelpBroker;
	// The queue is shared with LogMessageThread and every read or write of it, and of the busy
	// flag, is done while holding its monitor.
	this.m_EventQueue = new Vector(0);
	// The thread is started before registering with the sources, so events raised during
	// registration are queued and picked up once it is waiting.
	this.m_MsgThread = new LogMessageThread(this);
	this.m_MsgThread.start();
        this.m_NodeProvider.addDMVLogListener(this);
        this.m_AlertManager.addDMVLogListener(this);
    }

    /**
     * Implementation of the DMVLogListener.doDMVLog method.  The
     * DMVLogEvents are gathered in a common Vector for processing by the
     * LogMessageThread.
     *
     * @param a_Event The event to be processed.
     */
    public void doDMVLog(DMVLogEvent a_Event)
    {
	// Callbacks from NodeProvider and AlertManager only enqueue and return, so they never block on
	// a dialog; the display happens later on the message thread.
	synchronized (this.m_EventQueue)
	{
	    this.m_EventQueue.addElement(a_Event);
	    // A single notify is enough because LogMessageThread is the only thread waiting on this
	    // monitor.
	    this.m_EventQueue.notify();
	}
    }

    /**
     * Releases all the listeners and the message thread.
     */
    public void shutdown()
    {
        // Deregistering first stops new events from arriving while the thread is being released.
        this.m_NodeProvider.removeDMVLogListener(this);
        this.m_AlertManager.removeDMVLogListener(this);
        synchronized (this.m_EventQueue)
        {
            // The flag is set under the queue monitor so the waiting thread sees it when it wakes
            // from wait.
            this.m_IsShutdownRequested = true;
            this.m_EventQueue.notify();
        }
    }

    /**
     * This is the ActionListener attached to the OK button for retry
     * operations when the underlying error may have cleared.  The listener
     * retries the operation behind the error in the background; if it still
     * fails, the event is logged again.
     */
    class RetryActionDispatch implements ActionListener
    {
        ConfirmationBox m_ConfBox;
        DMVLogEvent m_Event;

        /**
         * Constructor for the RetryActionDispatch.  Stores the
         * ConfirmationBox and DMVLogEvent objects.
         *
         * @param a_ConfBox The ConfirmationBox that is notified when the
         * retry operation completes.
         *
         * @param a_Event The DMVLogEvent that caused the outstanding
         * ConfirmationBox to be displayed.
         */
        public RetryActionDispatch(ConfirmationBox a_ConfBox,
				   DMVLogEvent a_Event)
        {
	    this.m_ConfBox = a_ConfBox;
	    this.m_Event = a_Event;
        }

        /**
         * Called when the user presses the Retry button.  This creates
         * a background thread to "ping" the NodeProvider's remote connections.
         * If this fails the DMVLogEvent is added to the event queue again.
         *
         * @param a_Event The ActionEvent indicating the button has been pressed.
         */
        public void actionPerformed(ActionEvent a_Event)
        {
	    // The flush runs on a BackgroundTask tied to the ConfirmationBox so the Swing thread is
	    // not held during remote calls.
	    new BackgroundTask(this.m_ConfBox)
	    {
		public void performOp()
		{
		    try
		    {
			MainLogListener.this.m_NodeProvider.flush();
		    }
		    catch (Exception e)
		    {
			// A failed retry puts the same event back on the queue, so the user sees the message
			// again once the current one is cleared.
			MainLogListener.this.doDMVLog(
			  RetryActionDispatch.this.m_Event);
		    }
		}
	    }.start();
        }
    }

    /**
     * This is the thread that gathers DMVLogEvents from the NodeProvider and
     * the AlertManager, and displays them to the user via the ConfirmationBox
     * class.  If the event is part of an operation that the underlying cause
     * is likely to clear, it provides retry handling capability in response to
     * the user interaction.
     */
    static class LogMessageThread extends Thread
    {
        /**
         * Not read by the thread's loop; waiting is driven only by notify calls.
         */
        private final int EVENT_CHECK_DELAY;
        protected boolean m_RetryRequired;
        protected int m_MsgResponse;
        /**
         * True from the moment an event is taken until the user clears its dialog; while set, the
         * loop keeps waiting even if more events are queued, so only one log dialog is shown at a
         * time.
         */
        protected boolean m_LogListenerBusy;
        private final MainLogListener listener;

        /**
         * Constructor for the LogMessageThread.  Initilizes its member variables.
         */
        public LogMessageThread(MainLogListener listener)
        {
            super("LogMsgThread");
            this.listener = listener;
            this.EVENT_CHECK_DELAY = 500;
        }

        /**
         * The body of the message thread.  Waits for a DMVLogEvent to be
         * present in the DMVLogEvent queue.  When one arrives it displays
         * the error to the user.  It remains blocked until the display is
         * cleared.
         */
        public void run()
        {
            DMVLogEvent event = null;
            // Loops until shutdown; each pass takes one event and hands it to the Swing thread.
            while (true)
            {
                // Wait for the next DMVLogEvent to arrive.  Need synch block
                // to ensure thread monitor acquired when calling 'wait'

                synchronized (this.listener.m_EventQueue)
                {
                    // Don't wait while there is more messages to process
                    while (this.listener.m_EventQueue.isEmpty()
                        || this.m_LogListenerBusy)
                    {
                        try
                        {
                            // Wait must be inside a loop because the condition is rechecked after
                            // every wakeup, including notifies that do not change it.
                            this.listener.m_EventQueue.wait();
                        }
                        catch ( InterruptedException e )
                        {
                        }
                        // Shutdown ends the wait even when events are still queued or a dialog is
                        // open.
                        if (this.listener.m_IsShutdownRequested)
                        {
                            // The listener is shutting down; stop waiting.
                            break;
                        }
                    }

                    // Retrieve the DMVLogEvent from the queue for processing

                    if (this.listener.m_EventQueue.isEmpty())
                    {
                        // Reached only after a shutdown break with nothing queued; with events
                        // queued, one more is taken and displayed before the next wait sees the
                        // flag.
                        return;
                    }

		    event = (DMVLogEvent) this.listener.m_EventQueue.firstElement();

		    this.listener.m_EventQueue.removeElementAt(0);
		    // Keeps the Vector's capacity at its current size so it does not retain space after a
		    // burst of events.
		    this.listener.m_EventQueue.trimToSize();

                    // Set this message thread up to absorb raised events in
                    // the interval between starting the display and the user
                    // clearing the log message.

                    this.m_LogListenerBusy = true;
                }

                // Use a Runnable to ensure that this block of code runs on the
                // Swing thread
                SwingUtilities.invokeLater(new LogDisplayTask(event));
            }
        }

        /**
         * Called from the Swing thread when a dialog is cleared; passing false lets the loop take
         * the next queued event.
         */
        void notifyThread(boolean a_OpEnabled)
        {
            synchronized (this.listener.m_EventQueue)
            {
                this.m_LogListenerBusy = a_OpEnabled;
                // notifyAll wakes the loop so it can recheck the queue with the busy flag now
                // cleared.
                this.listener.m_EventQueue.notifyAll();
            }
        }

        /**
         * Runnable responsible for displaying info about a DMVLogEvent runs
         * on the Swing thread.
         */
        class LogDisplayTask implements Runnable
        {
	    DMVLogEvent m_Event;
            boolean m_HelpButtonRequired;
            String m_HelpID;
            ConfirmationBox m_ConfBox;

	    /**
	     * Constructor for the LogDisplayTask.  Sets up to display the
	     * DMVLogEvent that is passed in.
	     *
	     * @param a_Event The DMVLogEvent to be displayed.
	     */
	    public LogDisplayTask(DMVLogEvent a_Event)
            {
                this.m_Event = a_Event;
            }

            /**
             * Formats the DMVLogEvent and displays it to the user.
             */
            public void run()
            {
                // Reset for every event because the flag lives on the shared thread and outlives
                // each dialog.
                LogMessageThread.this.m_RetryRequired = false;
                this.m_HelpButtonRequired = false;
                String header;
                // The error code selects the dialog title; code 1 also adds a help button, and any
                // unlisted code gets the unexpected-event title.
                switch (this.m_Event.getErrorCode())
                {
                    case 0:
                        header = SalsaResource
			    .getString("TITLE_LOG_MGMT_CLASS");
                        break;
                    case 1:
                        this.m_HelpID = "recover_unresp_SA";
                        this.m_HelpButtonRequired = true;
                        header = SalsaResource
			    .getString("TITLE_LOG_MGMT_CLASS");
                        break;
                    case 2:
                    case 9:
                        header = SalsaResource
			    .getString("TITLE_LOG_ALERT_ERROR");
                        break;
                    case 3:
                    case 6:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
			    header = SalsaResource.getString("TITLE_LOG_EMAIL_ERROR");
                        break;
                    case 4:
                    case 5:
                    case 8:
			    header = SalsaResource.getString("TITLE_LOG_SNMP_ERROR");
                        break;
                    case 7:
                    case 20:
                        // A write error may clear, so the retry dialog below is offered.
                        LogMessageThread.this.m_RetryRequired = true;
			    header = SalsaResource
				.getString("TITLE_DATASTORE_WRITE_ERROR");
                        break;
                    case 15:
			    header = SalsaResource.getString("TITLE_LOG_STATUS_MON_ERROR");
                        break;
                    case 16:
			    header = SalsaResource
				.getString("TITLE_LOG_AUTO_DISCOV_ERROR");
                        break;
                    default:
                        header = SalsaResource
			    .getString("TITLE_UNEXPECTED_DMV_LOG_EVENT_ERROR");
                }

                // Display the header and event description and button options
                // for the user.  A help button is offered when help for the
                // entry is available, a retry option when the operation can
                // be retried, and otherwise a single button.  Closing the
                // message releases the thread to display the next one.

                ActionListener task = new ActionListener()
                {
                    // Releases the message thread when the user presses the dialog's button.
                    public void actionPerformed(ActionEvent a_Event)
                    {
                        LogMessageThread.this.notifyThread(false);
                    }
                };
                // The help choice takes precedence over retry when both would apply.
                if (this.m_HelpButtonRequired)
                {
                    this.m_ConfBox = new ConfirmationBox(
                        LogMessageThread.this.listener.m_Parent, header, this.m_Event.getDescription(),
                        18, 5, 10);
                    this.m_ConfBox.setHelpID(LogMessageThread.this.listener.m_HelpBroker,
					     this.m_HelpID);
                    this.m_ConfBox.setActionListener(task);
                    this.m_ConfBox.setVisible(true);
                }
                else if (LogMessageThread.this.m_RetryRequired)
                {
                    this.m_ConfBox =
                        new ConfirmationBox(LogMessageThread.this.listener.m_Parent,
					    header,
					    this.m_Event.getDescription(),
					    18,
					    26,
					    10);
                    // The retry button runs RetryActionDispatch instead of releasing the thread
                    // directly.
                    this.m_ConfBox.setActionListener(LogMessageThread.this.listener.new RetryActionDispatch(
					 this.m_ConfBox, this.m_Event));
                    // The thread is released only when the window actually closes, so the next
                    // message waits until the retry dialog is gone.
                    this.m_ConfBox.addWindowListener(new WindowAdapter()
                    {
                        public void windowClosed(WindowEvent a_Event)
                        {
                            LogMessageThread.this.notifyThread(false);
                        }
                    });
                    this.m_ConfBox.setVisible(true);
                }
                else
                {
                    this.m_ConfBox = new ConfirmationBox(
                        LogMessageThread.this.listener.m_Parent, header, this.m_Event.getDescription(),
                        18, 4, 10);
                    this.m_ConfBox.setActionListener(task);
                    this.m_ConfBox.setVisible(true);
                }
            }
        }
    }
}
