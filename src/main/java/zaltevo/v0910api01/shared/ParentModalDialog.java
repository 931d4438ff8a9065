package zaltevo.v0910api01.shared;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * A dialog that keeps its owner disabled while it shows, without blocking the caller of
 * setVisible. Closing the window (or dispatching WINDOW_CLOSING) calls closeWindow, which enables
 * the owner again and disposes the dialog.
 */
public class ParentModalDialog extends JDialog
{
    private final Window m_Owner;

    private Component m_InitialFocus;

    private boolean m_OwnerDisabled = false;

    private final WindowAdapter m_CloseListener = new WindowAdapter()
    {
        public void windowClosing(WindowEvent e)
        {
            closeWindow();
        }
    };

    public ParentModalDialog(Window owner)
    {
        // Modeless, so setVisible returns at once; the owner is disabled by hand instead.
        super(owner, ModalityType.MODELESS);
        m_Owner = owner;
        // The frame's close button then goes only through closeWindow, which subclasses override.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(m_CloseListener);
        addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent e)
            {
                if (m_InitialFocus != null)
                    m_InitialFocus.requestFocusInWindow();
            }
        });
    }

    /** The component that gets the focus when the dialog opens. */
    public void setInitialFocusTo(Component component)
    {
        m_InitialFocus = component;
    }

    public void setVisible(boolean visible)
    {
        if (visible && !isVisible())
        {
            disableOwner(true);
            // Packs only a dialog never sized. A dialog placed exactly at 0,0 is centred on the
            // owner anyway.
            if (getWidth() == 0)
                pack();
            if (getX() == 0 && getY() == 0)
                setLocationRelativeTo(m_Owner);
        }
        else if (!visible)
            disableOwner(false);
        super.setVisible(visible);
    }

    /** Disables the owner while this dialog shows; each disable is undone once. */
    private void disableOwner(boolean disable)
    {
        // The flag stops repeated calls from enabling an owner that this dialog did not disable.
        if (m_Owner == null || disable == m_OwnerDisabled)
            return;
        m_OwnerDisabled = disable;
        m_Owner.setEnabled(!disable);
        if (!disable)
            m_Owner.toFront();
    }

    public void dispose()
    {
        // Every way of disposing enables the owner again.
        disableOwner(false);
        super.dispose();
    }

    /** Enables the owner again and disposes this dialog. */
    protected void closeWindow()
    {
        dispose();
    }

    /** Removes the built-in closing listener, so that a subclass handles closing itself. */
    public void removeAllListeners()
    {
        // After this, closing the frame does nothing until the subclass adds its own listener,
        // because the close operation is DO_NOTHING_ON_CLOSE.
        removeWindowListener(m_CloseListener);
    }
}
