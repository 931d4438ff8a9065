package zaltevo.v0910api00.sam.util;

import zaltevo.v0910api01.shared.MessageBox;

import java.awt.Window;

import javax.swing.Icon;

/** A Yes and No question; wasConfirmed tells whether Yes was pressed once it has closed. */
public class ConfirmationDialog extends MessageBox
{
    public ConfirmationDialog(Window owner, String title, String message, Icon icon)
    {
        super(owner, title, message, icon, 8, 11);
    }

    public boolean wasConfirmed()
    {
        // Any response other than RESPONSE_YES counts as not confirmed.
        return getResponse() == RESPONSE_YES;
    }
}
