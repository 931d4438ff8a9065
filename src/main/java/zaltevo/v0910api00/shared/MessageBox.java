package zaltevo.v0910api00.shared;

import java.awt.Window;

/** The array manager's message box: the program's own. */
public class MessageBox extends zaltevo.v0910api01.shared.MessageBox
{
    /**
     * kind, buttons and defaultButton are codes of the base MessageBox and are passed on
     * unchanged.
     */
    public MessageBox(Window parent, String title, String text, int kind, int buttons, int defaultButton)
    {
        super(parent, title, text, kind, buttons, defaultButton);
    }
}
