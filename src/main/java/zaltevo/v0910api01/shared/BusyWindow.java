/*
 * Shows an undecorated window with an indeterminate progress bar and a wait cursor, centred on its
 * owner. Callers dispose it when the work ends, and can call isDisposed to learn whether it is
 * already gone.
 */
package zaltevo.v0910api01.shared;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/** A small window with a running progress bar over its owner while work goes on. */
public class BusyWindow extends JWindow
{
    private boolean m_Disposed = false;

    public BusyWindow(Window owner)
    {
        super(owner);
        // Turns on window events, so processWindowEvent receives WINDOW_CLOSING even though no
        // listener is registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JLabel label = new JLabel(" ");
        getContentPane().add(label, BorderLayout.NORTH);
        getContentPane().add(bar, BorderLayout.CENTER);
        getRootPane().setBorder(BorderFactory.createEtchedBorder());
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Packing first gives the window its size, which setLocationRelativeTo needs in order to
        // centre it.
        pack();
        setLocationRelativeTo(owner);
    }

    /** A dispatched WINDOW_CLOSING hides and disposes the window. */
    protected void processWindowEvent(WindowEvent e)
    {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
            dispose();
    }

    public void dispose()
    {
        // Set on every disposal, whether a caller or a closing event causes it.
        m_Disposed = true;
        super.dispose();
    }

    public boolean isDisposed()
    {
        return m_Disposed;
    }
}
