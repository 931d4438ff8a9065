/*
 * Shows a dialog for editing the global alert mail settings: the mail server name and the sender
 * address. Each field starts from the alert manager's current value and is limited to 50
 * characters. OK, or Enter released in either field, runs setGlobalEntries. That method trims both
 * fields and asks for confirmation if either is blank. It then passes the server and sender to
 * AlertManager through setServerSender and saves with setAlertGlobalEntries. A failed server
 * lookup stops the save, while a data-store write failure offers a retry that re-clicks OK with
 * m_RetryDataStore set, so the stored values are saved again without re-reading the fields.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.InternalResource;
import zaltevo.trace.Trace;
import zaltevo.v0910api01.shared.DataStoreException;
import zaltevo.v0910api01.shared.MessageBox;
import zaltevo.v0910api01.shared.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class AlertUIGlobal extends ParentModalDialog
{
    /**
     * Static, so each new dialog replaces the manager held for every instance; it is set in the
     * constructor before the fields are seeded from it.
     */
    private static AlertManager m_TheAlertManager;

    private GlobalButtonListener m_GlobalButtonListener;
    private GlobalKeyListener    m_GlobalKeyListener;

    private HelpBroker m_Broker;

    /**
     * Static fields shared by every instance; each constructor call replaces them with its own new
     * text fields.
     */
    static JTextField m_MailServerTextField;
    static JTextField m_MailSenderTextField;

    JButton  m_OKButton;
    private JButton  m_CancelButton;

    /**
     * Trimmed field values, or null when blank; they are kept between calls so a retry can save
     * them again unchanged.
     */
    String   m_MailServerName = null;
    String   m_MailSenderAddr = null;

    /**
     * Set only by the Retry response of the data-store error box and cleared by the next
     * setGlobalEntries, so exactly one OK click skips re-reading the fields.
     */
    boolean  m_RetryDataStore = false;
    /**
     * True after the last setServerSender call failed to resolve the server name; it blocks the
     * save both on the normal path and on retry.
     */
    boolean  m_IsServerNameWrong = false;


    /* Constructor */
    public AlertUIGlobal(HelpBroker helpBroker, Window parentWindow, AlertManager mgr)
    {
        super(parentWindow);

        JPanel alertPanel = new JPanel();
        m_Broker = helpBroker;
        m_TheAlertManager = mgr;
        getContentPane().setLayout(new BorderLayout(0, 0));
        setTitle(SalsaResource.getString("ALERT_GLOBAL_SETTINGS"));
        setSize(310, 200);

        // Setup Alert UIs
        alertPanel = new JPanel();
        alertPanel.setLayout(new BoxLayout(alertPanel, BoxLayout.Y_AXIS));
        getContentPane().add(BorderLayout.CENTER, alertPanel);

        // MailServer label and First Row
        JLabel mailServerLabel = new JLabel();
        mailServerLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        mailServerLabel.setDisplayedMnemonic(SalsaResource.getChar("ALERT_MAILSERVER_MNEMONIC"));

        m_MailServerTextField   = new JTextField();
        // Each field has its own limited document, so an insertion that would take it past 50
        // characters is refused with a beep rather than truncated.
        m_MailServerTextField.setDocument(new LimitedLengthPlainDocument(50));
        m_MailServerTextField.setMargin(new Insets(0,3,0,0));
        m_MailServerTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
        mailServerLabel.setLabelFor(m_MailServerTextField);
        // Initialize with last used value
        m_MailServerTextField.setText(m_TheAlertManager.getMailServerName());

        EmptyBorder myBorder = new EmptyBorder(10, 10, 10, 10);

        alertPanel.add(mailServerLabel);
        alertPanel.add(Box.createVerticalStrut(5));
        alertPanel.add(m_MailServerTextField);

        // MailSender label and Second Row
        JLabel mailSenderLabel = new JLabel();
        mailSenderLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        mailSenderLabel.setDisplayedMnemonic(SalsaResource.getChar("ALERT_MAILSENDER_MNEMONIC"));

        m_MailSenderTextField   = new JTextField();
        m_MailSenderTextField.setDocument(new LimitedLengthPlainDocument(50));
        m_MailSenderTextField.setMargin(new Insets(0,3,0,0));
        m_MailSenderTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
        mailSenderLabel.setLabelFor(m_MailSenderTextField);

        // Initialize with last used value
        m_MailSenderTextField.setText(m_TheAlertManager.getMailSenderAddr());

        alertPanel.add(Box.createVerticalStrut(20));
        alertPanel.add(mailSenderLabel);
        alertPanel.add(Box.createVerticalStrut(5));
        alertPanel.add(m_MailSenderTextField);
        alertPanel.add(Box.createVerticalStrut(20));

        alertPanel.setBorder(myBorder);

        // Setup OK Cancel Help button
        Container cntrPan = new JPanel();
        LayoutManager flowLayout = new FlowLayout(FlowLayout.CENTER, 20, 10);

        cntrPan.setLayout(flowLayout);
        getContentPane().add(BorderLayout.SOUTH, cntrPan);

        // Vertical glue after the last strut takes up spare height, so the rows stay packed at the
        // top when the dialog grows.
        alertPanel.add(Box.createVerticalGlue());

        m_OKButton = new JButton();
        cntrPan.add(m_OKButton);

        m_CancelButton = new JButton();
        cntrPan.add(m_CancelButton);

        JButton helpButton = new JButton();

        helpButton.setMnemonic(SalsaResource.getChar("ALERT_GUI_HELP_MNEMONIC"));
        cntrPan.add(helpButton);
        // Help is wired only when a broker was given; without one the Help button has no action
        // attached.
        if (m_Broker != null) {
            m_Broker.enableHelpOnButton(helpButton, "alert_global", null);
        }

        // Update Display

        mailServerLabel.setText(SalsaResource.getString("SMTP_MAILSERVER_TEXT"));
        mailSenderLabel.setText(SalsaResource.getString("SMTP_SENDER_ADDRESS"));
        m_OKButton.setText(SalsaResource.getString("BUTTON_OK"));
        m_CancelButton.setText(SalsaResource.getString("BUTTON_CANCEL"));
        helpButton.setText(SalsaResource.getString("BUTTON_HELP"));

        // Set Focus to m_MailServerTextField
        super.setInitialFocusTo(m_MailServerTextField);

        // Button listener
        m_GlobalButtonListener = new GlobalButtonListener();
        m_GlobalKeyListener = new GlobalKeyListener();

        // Actions
        m_OKButton.addActionListener(m_GlobalButtonListener);
        m_CancelButton.addActionListener(m_GlobalButtonListener);

        // Key Listener for CR
        m_MailServerTextField.addKeyListener(m_GlobalKeyListener);
        m_MailSenderTextField.addKeyListener(m_GlobalKeyListener);

        // Enable F1 on display entire panel
        if (m_Broker != null) {
          m_Broker.enableHelpKey(getRootPane(), "alert_global", null);
        }

        // Grows the initial 310 by 200 size to the preferred size plus a 10-pixel margin in any
        // dimension where the preferred size is larger; a preferred width of 340 gives 350, while
        // a preferred width of 300 leaves 310.
        Dimension pref = getPreferredSize();
        Dimension self = getSize();
        if (self.width < pref.width)
            self.width = pref.width + 10;
        if (self.height < pref.height)
            self.height = pref.height + 10;
        this.setSize(self);
    }

    //
    //
    //  private inner class for button listening
    //
    private class GlobalButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ev)
        {
            Object obj = ev.getSource();
            // Sources are compared by identity, so only the two registered buttons act. Cancel
            // closes the dialog through a synthesized window-closing event, so any closing
            // listeners on the window still run.
            if (obj == m_OKButton)
                setGlobalEntries();
            else if (obj == m_CancelButton)
                dispatchEvent(new WindowEvent(AlertUIGlobal.this, WindowEvent.WINDOW_CLOSING));
        }
    }

    /**
     * Reached from OK and from Enter in either text field. With both fields filled it calls
     * setServerSender and then saves unless the lookup failed. With one or both fields blank, it
     * shows a confirmation box and defers the same steps to that box's close handler.
     */
    private void setGlobalEntries()
    {
        // On a retry the stored names are reused as they are, and the save runs again only if the
        // last server lookup succeeded. The retry counts once; the next OK reads the fields again.
        if (!m_RetryDataStore)
        {
          m_MailServerName = m_MailServerTextField.getText();
          m_MailServerName = m_MailServerName.trim();
          // An entry of only spaces trims to empty and is stored as null, which is then passed on
          // unchanged if the user confirms.
          if ( m_MailServerName.length() == 0 )
            m_MailServerName = null;

          m_MailSenderAddr = m_MailSenderTextField.getText();
          m_MailSenderAddr = m_MailSenderAddr.trim();
          if ( m_MailSenderAddr.length() == 0 )
            m_MailSenderAddr = null;

          if ( m_MailServerName == null || m_MailSenderAddr == null )
          {
            MessageBox warning = new MessageBox(this,
                                                SalsaResource.getString("ALERT_NO_GLOBAL_INPUT_TITLE") ,
                                                SalsaResource.getString("ALERT_NO_GLOBAL_INPUT_OPTIONS"),
                                                2,
                                                8,
                                                10);
            warning.setVisible(true);

            warning.addWindowListener ( new WindowAdapter() {
                public void windowClosed( WindowEvent ev )
                {
                    MessageBox w = (MessageBox) ev.getSource();
                    // Pressing No returns the user to editing, with focus on the first empty
                    // field. Any other response saves the partial entries.
                    if ( w.getResponse() == MessageBox.RESPONSE_NO )
                    {
                        if (m_MailServerName == null)
                            m_MailServerTextField.requestFocus();
                        else if ( m_MailSenderAddr == null )
                            m_MailSenderTextField.requestFocus();
                        return;
                    }
                    else
                    {
                        setServerSender();

                        if (!m_IsServerNameWrong)
                            setAlertGlobalEntries();
                    }
                }
            });
          }
          else
          {
            // The save runs only when the server name resolved; otherwise the dialog stays open
            // for correction.
            setServerSender();
            if (!m_IsServerNameWrong)
                setAlertGlobalEntries();
          }
        }
        else
        {
            m_RetryDataStore = false;
            if (!m_IsServerNameWrong)
                setAlertGlobalEntries();
        }
    }

    /**
     * Sends the server name to AlertManager first and the sender address only when that succeeds.
     * An UnknownHostException sets m_IsServerNameWrong and shows a warning, and the server field
     * regains focus once the warning closes.
     */
    final void setServerSender()
    {
          boolean isMailServerNameSet = false;
          // Reset on every call, so a corrected server name clears an earlier failure.
          m_IsServerNameWrong = false;

          try
          {
              m_IsServerNameWrong = false;
              AlertManager.setMailServerName (m_MailServerName, true);
          }
          catch (UnknownHostException unknownHost)
          {
              // Here the flag marks the failure; while it is true, the sender address below is not
              // passed on.
              isMailServerNameSet = true;
              m_IsServerNameWrong = true;

              MessageBox warning = new MessageBox(this,
                                               SalsaResource.getString("ALERT_GLOBAL_SETTINGS") ,
                                               SalsaResource.getString("SMTP_MAILSERVER_UNKNOWNHOST"),
                                               2,
                                               4,
                                               10);
              warning.setVisible(true);

              warning.addWindowListener
              ( new WindowAdapter()
                {
                    public void windowClosed(WindowEvent ev)
                    {
                        m_MailServerTextField.requestFocus();
                    }
                }
              );

          }

          if (isMailServerNameSet == false)
              AlertManager.setMailSenderAddr (m_MailSenderAddr, true);
    }

    /**
     * Saves the globals through the alert manager and, on success, closes the dialog with a
     * window-closing event. On a DataStoreException it traces the stack and builds the message
     * with the data-store file name as argument {0} and the backup file name as argument {1}. It
     * then shows an error box and keeps the dialog open.
     */
    final void setAlertGlobalEntries()
    {
        boolean isFileError = false;

        try {
             m_TheAlertManager.setAlertGlobals();
        } catch (DataStoreException dataStoreException) {

            isFileError = true;
            String datastoreError = "";
            Trace.printStackTrace(79, dataStoreException);
            Object[] datastoreArgs = new Object[] { DmvDataStore.getFileName(),
                                                    DmvDataStore.getBackupFileName() } ;

            MessageFormat mf = new MessageFormat(InternalResource.getString("DATA_STORE_ERROR"));
            datastoreError = mf.format(datastoreArgs);

            MessageBox warning = new MessageBox(this,
                                                SalsaResource.getString("TITLE_DATASTORE_WRITE_ERROR") ,
                                                datastoreError,
                                                18,
                                                26,
                                                10);
            warning.setVisible(true);

            warning.addWindowListener
            ( new WindowAdapter()
              {
                  public void windowClosed(WindowEvent ev)
                  {
                        MessageBox w = (MessageBox)ev.getSource();
                        // On Retry, the flag makes the simulated OK click go
                        // straight back to the save without re-reading the fields.
                        if ( w.getResponse() == MessageBox.RESPONSE_RETRY )
                        {
                          m_RetryDataStore = true;
                          m_OKButton.requestFocus();
                          // doClick fires the same action listener as a user click, so the retry
                          // runs through GlobalButtonListener and setGlobalEntries rather than
                          // calling the save directly.
                          m_OKButton.doClick();
                        }
                  }
              } );
          }

          // After a write failure the flag stays true, so this call never closes the dialog; a
          // later successful retry closes it instead.
          if (isFileError == false)
              dispatchEvent(new WindowEvent(AlertUIGlobal.this, WindowEvent.WINDOW_CLOSING));
    }

    /* Key Listener*/
    private class GlobalKeyListener extends KeyAdapter
    {
        public void keyReleased(KeyEvent event)
        {
            // Only Enter submits; every other key released in the fields is ignored.
            if (event.getKeyCode() == KeyEvent.VK_ENTER)
            {
                setGlobalEntries();
            }
        }
    }

    /**
     * Rejects a whole insertion when the result would exceed the limit. With a limit of 50 and 48
     * characters present, typing one more character is accepted, but pasting three is dropped
     * entirely.
     */
    private class LimitedLengthPlainDocument extends PlainDocument
    {
        private int m_MaxLength;

        public LimitedLengthPlainDocument(int maxLength)
        {
            super();
            m_MaxLength = maxLength;
        }

        public void insertString(int offset, String str, AttributeSet a)
        throws BadLocationException
        {
            // A null string inserts nothing and does not beep.
            if (str == null)  return;
            if ((getLength() + str.length()) > m_MaxLength)
            {
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            super.insertString(offset, str, a);
        }
    }
}
