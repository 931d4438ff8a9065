/*
 * A status-bar label whose setters route each Swing change through onEventThread, so any thread
 * may call them.
 */
package zaltevo.dmv;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** The status bar's message; it may be set from any thread. */
public class DMVProgressLabel extends JLabel
{
    public DMVProgressLabel()
    {
        // A single space keeps the label's height while it has no message; setMessage maps null
        // and empty text to it too.
        super(" ");
    }

    static void onEventThread(Runnable work)
    {
        // On the event thread the work runs at once; from another thread it is queued and runs
        // later, in posting order.
        if (SwingUtilities.isEventDispatchThread())
            work.run();
        else
            SwingUtilities.invokeLater(work);
    }

    public void setMessage(final String message)
    {
        onEventThread(new Runnable()
        {
            public void run()
            {
                setText(message == null || message.length() == 0 ? " " : message);
            }
        });
    }

    /** While an operation runs, the message shows in bold. */
    public void setProgressing(final boolean progressing)
    {
        onEventThread(new Runnable()
        {
            public void run()
            {
                setFont(getFont().deriveFont(progressing ? Font.BOLD : Font.PLAIN));
            }
        });
    }

    public void clearLabel()
    {
        setMessage(null);
    }
}
