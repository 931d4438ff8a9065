package zaltevo.v0910api00.shared;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/** A multi-line label: wrapped, read-only text that takes no focus. */
public class TextAreaNoFocus extends JTextArea
{
    public TextAreaNoFocus(String text, int rows, int columns)
    {
        super(text, rows, columns);
        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);
        setFocusable(false);
        // Transparent and in the label font, so it looks like a JLabel on any background.
        setOpaque(false);
        setFont(UIManager.getFont("Label.font"));
    }
}
