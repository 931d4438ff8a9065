/*
 * Shows a modal progress dialog while a connection is attempted, with an icon, a message ending in
 * the given target text, and a Cancel button, and records who ended it. Cancel sets
 * m_CancelButtonSelected and sends a window-closing event. The owner calls dismissDialog instead,
 * which sets m_CancellerIsParent first so the closing handler does not count that close as a
 * cancel. Callers read cancelledByParent and isCancelButtonSelected afterwards to tell the two
 * apart. From construction until dispose, the dialog listens to the node provider.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.trace.Trace;
import zaltevo.v0910api01.shared.ParentModalDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

class ConnectingDialog extends ParentModalDialog implements DomainChangeListener
{
    private static final int LEFT_MARGIN   = 20;
    private static final int RIGHT_MARGIN  = 20;

    private static final int TOP_MARGIN    = 20;
    private static final int BOTTOM_MARGIN = 40;

    private static final int ICON_TO_TEXT_SPACER   = 20;
    private static final int ICON_TO_BUTTON_SPACER = 20;

    private static final int CONNECTING_ICON_WIDTH = 32;
    private static final int CONNECTING_ICON_HEIGHT = 32;

    private static final int CONNECTING_TEXT_HEIGHT = 20;

    private static final int BUTTON_PANEL_HEIGHT = 30;

    private JButton      m_CancelButton;

    NodeProvider         m_NodeProvider;

    /**
     * Set only by dismissDialog and read by the closing handler, which must see it before deciding
     * whether a close is a user cancel.
     */
    private boolean      m_CancellerIsParent   = false;
    /**
     * Set by the Cancel button, and by any window close that the parent did not request.
     */
    private boolean      m_CancelButtonSelected = false;

    /**
     * Set at the end of dispose so imageUpdate stops accepting image updates afterwards.
     */
    private boolean      m_DialogDisposed      = false;

    /**
     * Create new connecting dialog.
     */
    public ConnectingDialog (JDialog parent, String connecting, NodeProvider provider)
   {
        super (parent);

        // With the default close action turned off, a window-closing event only runs the
        // listeners; the close box by itself neither hides nor disposes the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);  //$NON-NLS-1$
        m_DialogDisposed = false;

        setTitle(SalsaResource.getString("TITLE_CONNECTING_DIALOG"));

        java.awt.Container panel = getContentPane();

        setSize (290, 120);

        panel.setLayout (new GridBagLayout());

        m_NodeProvider = provider;
        // The dialog stays registered as a domain listener until it is disposed.
        m_NodeProvider.addDomainChangeListener (this);

        JLabel connectingIconLabel = new JLabel (SalsaResource.getIcon (getClass(), "ICON_ADD_CONNECTING"));

        GridBagConstraints cnst = new GridBagConstraints();
        cnst.gridx       = GridBagConstraints.RELATIVE;
        cnst.weightx     = 1.0;
        cnst.weighty     = 0.0;
        cnst.fill        = GridBagConstraints.BOTH;
        // REMAINDER ends the row after each component, so the icon label sits above the button.
        cnst.gridwidth   = GridBagConstraints.REMAINDER;
        cnst.insets      = new Insets (15, 15, 15, 15);

        ((GridBagLayout)panel.getLayout()).setConstraints (connectingIconLabel, cnst);
        panel.add (connectingIconLabel);

        connectingIconLabel.setText (SalsaResource.getString("LABEL_CONNECTING_DIALOG") + connecting);

        m_CancelButton = new JButton (SalsaResource.getString("BUTTON_CANCEL"));

        cnst = new GridBagConstraints();
        cnst.gridx       = GridBagConstraints.RELATIVE;
        cnst.weightx     = 0.0;
        cnst.weighty     = 0.0;
        // NONE with zero weight keeps the button at its natural size, centred in its cell.
        cnst.fill        = GridBagConstraints.NONE;
        cnst.gridwidth   = GridBagConstraints.REMAINDER;
        cnst.insets      = new Insets (15, 15, 15, 15);

        ((GridBagLayout)panel.getLayout()).setConstraints (m_CancelButton, cnst);
        panel.add (m_CancelButton);

        setInitialFocusTo (m_CancelButton);

        addWindowListener
        ( new WindowAdapter()
          {
            public void windowClosing (WindowEvent event)
            {
                if (Trace.isTracing (35))
                    Trace.println (35, "&-> Dismiss from window close.");    //$NON-NLS-1$
                // Closing the window counts as cancel unless the parent dismissed it
                if (!m_CancellerIsParent)
                    m_CancelButtonSelected = true;
            }
          }
        );

        m_CancelButton.addActionListener
        ( new ActionListener()
          {
              public void actionPerformed (ActionEvent event)
              {
                if (Trace.isTracing (35))
                    Trace.println (35, "&-> Dismiss from itself.");    //$NON-NLS-1$
                m_CancelButtonSelected = true;
                dispatchEvent (new WindowEvent (ConnectingDialog.this, WindowEvent.WINDOW_CLOSING));
              }
          }
        );

        // Replaces the initial 290 by 120 size with the preferred size plus 20 pixels each way.
        setSize (getPreferredSize().width + 20, getPreferredSize().height + 20);
    }

    public void domainChanged (DomainChangeEvent event)
    {
        // Event type 3 disables the dialog and its button, so it can no longer be cancelled; other
        // event types are ignored.
        if (event.getEventType() == 3)
        {
            this.setEnabled (false);
            m_CancelButton.setEnabled (false);
        }
    }

    public void dismissDialog ()
    {
        // The flag is set before the event is dispatched, so the closing handler sees it and
        // leaves m_CancelButtonSelected unchanged.
        m_CancellerIsParent = true;
        dispatchEvent (new WindowEvent (this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Do not re-draw images if this dialog has been discarded.
     */
    public boolean imageUpdate (java.awt.Image img, int infoflags, int x, int y, int w, int h)
    {
        // Returning false tells the image producer that this observer wants no further updates for
        // the image.
        if (m_DialogDisposed)
            return false;
        else
            return super.imageUpdate (img, infoflags, x, y, w, h);
    }

    /**
     * Override parent dispose to remove all components before disposing.
     */
    public void dispose ()
    {
        // Components are detached recursively before super.dispose; the listener is removed
        // afterwards and the disposed flag is set last.
        javax.swing.JRootPane rootPane = getRootPane();
        if (rootPane != null)
        {
            java.awt.Container panel = rootPane.getContentPane();
            if (panel != null)
            {
                removeComponents (panel);
            }
        }
        super.dispose();
        // Ends the listening the constructor started, so no further domain events reach a disposed
        // dialog.
        m_NodeProvider.removeDomainChangeListener (this);
        m_DialogDisposed = true;
    }


    protected void closeWindow()
    {
        super.closeWindow();
    }

    /**
     * Return status of whether parent cancelled the connection.
     */
    public boolean cancelledByParent()
    {
        return m_CancellerIsParent;
    }

    public boolean isCancelButtonSelected ()
    {
        return m_CancelButtonSelected;
    }

    /**
     * Walks the tree depth-first, removing each child from its parent and then clearing that
     * child's own children if it is a container. The loop works on a snapshot array, so removals
     * during the loop do not shift the indices.
     */
    private void removeComponents (java.awt.Container panel)
    {
        java.awt.Component[] components = panel.getComponents();
        for (int componentNumber = 0; componentNumber < components.length; componentNumber++)
        {
            java.awt.Component component = components[componentNumber];
            if (component != null)
            {
                panel.remove (component);
                if (component instanceof java.awt.Container)
                    removeComponents ((java.awt.Container)component);
            }
        }
    }

}
