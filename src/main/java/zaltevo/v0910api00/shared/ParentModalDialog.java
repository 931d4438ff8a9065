package zaltevo.v0910api00.shared;

import java.awt.Window;

/** The array manager's parent-modal dialog: the program's own. */
public class ParentModalDialog extends zaltevo.v0910api01.shared.ParentModalDialog
{
    public ParentModalDialog(Window owner)
    {
        super(owner);
    }
}
