package zaltevo.dmv;

import java.awt.Dimension;

import javax.swing.JProgressBar;

/** The status bar's progress, in percent; it may be set from any thread. */
public class DMVProgressBar extends JProgressBar
{
    public DMVProgressBar(Dimension size)
    {
        // The range is 0 to 100; the model clamps values outside it.
        super(0, 100);
        setPreferredSize(size);
    }

    public void setProgressValue(final int value)
    {
        // Applied at once on the event thread, else queued to it.
        DMVProgressLabel.onEventThread(new Runnable()
        {
            public void run()
            {
                setValue(value);
            }
        });
    }

    public void clearBar()
    {
        setProgressValue(0);
    }
}
