/*
 * Builds a start-up window owned by the main frame, with the bold resource title in the centre and
 * the version below it; display() sizes the window and centres it.
 */
package zaltevo.dmv;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/** The window shown while the program starts: its title and version. */
public class SplashScreen extends JWindow
{
    public SplashScreen(JFrame owner)
    {
        super(owner);
        JLabel title = new JLabel(SalsaResource.getString("DMV_MAIN_SCREEN_TITLE"), SwingConstants.CENTER);
        title.setFont(title.getFont().deriveFont(Font.BOLD, 18f));
        getContentPane().add(title, BorderLayout.CENTER);
        getContentPane().add(new JLabel(VersionStamp.getVersion(), SwingConstants.CENTER), BorderLayout.SOUTH);
        // A raised bevel outside, then 30 pixels of space above and below and 40 at each side.
        getRootPane().setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
            BorderFactory.createEmptyBorder(30, 40, 30, 40)));
    }

    public void display()
    {
        pack();
        // Null centres the window on the screen; pack() must come first so that its size is known.
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
