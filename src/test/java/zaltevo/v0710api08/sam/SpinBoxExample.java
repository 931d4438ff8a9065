package zaltevo.v0710api08.sam;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Example: a decimal spin box from 2 to 10. Type a value and press Enter, or use the arrows or
 * the Up and Down keys; each change is printed, clamped to the range.
 */
public class SpinBoxExample
{
    public static void main(String[] args) throws Exception
    {
        // Swing components are built and shown on the event dispatch thread, and main waits here
        // until that has run.
        SwingUtilities.invokeAndWait(() -> {
            DecimalSpinBox box = new DecimalSpinBox();
            box.setMinimum(2);
            box.setMaximum(10);
            box.setPosition(5);
            // Every change fires, including those clamped at 2 or 10.
            box.addChangeListener(e -> System.out.println("value " + box.getValue()));
            JFrame frame = new JFrame("Spin box example");
            frame.getContentPane().add(box);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.pack();
            frame.setVisible(true);
        });
    }
}
