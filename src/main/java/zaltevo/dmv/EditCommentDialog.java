/*
 * Shows a small modal dialog for editing a domain node's comment, which is stored as its
 * description. The text field starts with the current comment and accepts at most 60 characters,
 * or the length of the current comment if that is longer. OK or Enter writes the text to the node,
 * closes the dialog and starts a BackgroundTask that flushes the node provider. If the flush
 * throws, FlushThreadComplete reports it through ExceptionHandler over the parent window. Cancel
 * closes the dialog without changing the node.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.util.ExceptionHandler;
import zaltevo.trace.Trace;
import zaltevo.v0910api01.shared.AbstractExceptionHandler;
import zaltevo.v0910api01.shared.BackgroundTask;
import zaltevo.v0910api01.shared.BackgroundTaskComplete;
import zaltevo.v0910api01.shared.ParentModalDialog;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class EditCommentDialog extends ParentModalDialog
{
    /**
     * The node whose description is read when the dialog is built and overwritten when OK is
     * confirmed.
     */
    private DomainNode m_Node;
    private JTextField m_CommentTextField;
    /**
     * Kept for the error dialog, which appears after this dialog has already closed.
     */
    private Window m_Parent;
	/**
	 * Flushed in the background after each confirmed edit.
	 */
	NodeProvider m_NodeProvider;

    public EditCommentDialog(HelpBroker hb, Window parent, DomainNode node, NodeProvider nodeProvider)
    {
        super(parent);

        m_Node = node;
        m_Parent = parent;
		m_NodeProvider = nodeProvider;

        JLabel  label;
        Container    contentPane;

        contentPane = getContentPane();

        // The GridBagLayout has three rows: the label, the text field, and a button panel that
        // takes all extra height through weighty 1.
        contentPane.setLayout(new GridBagLayout());
        setSize(290, 110);

        setTitle(SalsaResource.getString("TITLE_EDIT_COMMENT_DIALOG"));

        label = new JLabel(SalsaResource.getString("LABEL_EDIT_COMMENT_FIELD"), JLabel.LEFT);
        label.setDisplayedMnemonic(SalsaResource.getChar("LABEL_EDIT_COMMENT_FIELD_MNEMONIC"));

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridheight = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(15, 15, 0, 15);
        ((GridBagLayout) contentPane.getLayout()).setConstraints( label, gridBagConstraints1 );

        contentPane.add(label);

        //This section defines the text field
        m_CommentTextField = new JTextField();
        label.setLabelFor(m_CommentTextField);
        // Comments are limited to 60 characters, enforced while typing; a longer stored comment
        // sets the limit, so it loads whole.
        String comment = m_Node.getDescription();
        // For example, a stored 75-character comment sets the limit to 75, while a null or
        // 40-character comment sets it to 60.
        m_CommentTextField.setDocument(new LimitedLengthPlainDocument(Math.max(60, comment == null ? 0 : comment.length())));
        m_CommentTextField.setText(comment);
        m_CommentTextField.setMargin(new Insets(0, 3, 0, 3));

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridheight = GridBagConstraints.RELATIVE;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(5, 15, 3, 15);
        ((GridBagLayout) contentPane.getLayout()).setConstraints( m_CommentTextField, gridBagConstraints3 );

        contentPane.add(m_CommentTextField);

        //This section defines the panel that contains ok, cancel and help buttons
        Container buttonContainer;
        JPanel tempPanel;

        tempPanel = new JPanel();
        tempPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 12, 12));
        buttonContainer = tempPanel;

        contentPane.add(buttonContainer);

        AbstractButton okButton;
        AbstractButton cancelButton;
        AbstractButton helpButton;

        okButton = new JButton();
        okButton.setText(SalsaResource.getString("BUTTON_OK"));

        buttonContainer.add(okButton);

        cancelButton = new JButton();
        cancelButton.setText(SalsaResource.getString("BUTTON_CANCEL"));

        buttonContainer.add(cancelButton);

        helpButton = new JButton();
        helpButton.setText(SalsaResource.getString("BUTTON_HELP"));
        helpButton.setMnemonic(SalsaResource.getChar("BUTTON_HELP_MNEMONIC"));
        // Without a help broker the Help button is still shown, but no help is attached to it.
        if(hb != null)
            hb.enableHelpOnButton(helpButton, "add_sarray_comment", null);

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.weighty = 1.0;
        gridBagConstraints5.insets = new Insets(5, 10, 10, 10);
        ((GridBagLayout) contentPane.getLayout()).setConstraints( buttonContainer, gridBagConstraints5 );

        buttonContainer.add(helpButton);

        super.setInitialFocusTo(m_CommentTextField);

        if(hb != null)
            hb.enableHelpKey(getRootPane(), "add_sarray_comment", null);

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                okButton_Action();
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                cancelButton_Action();
            }
        });

        // Enter in the text field confirms the dialog
        m_CommentTextField.addKeyListener(new SymKeyListener(this));

        // Replaces the earlier 290 by 110 size with the preferred size, now that every component
        // has been added.
        setSize(getPreferredSize());
    }

    void okButton_Action()
    {
        // The node is updated before the flush starts, so it keeps the new text even if the flush
        // later fails; an unchanged comment is still written back and flushed.
        m_Node.setDescription(m_CommentTextField.getText());

        Trace.printf(37, "Setting comment to \"%s\"\n", m_CommentTextField.getText());

        // The dialog closes before the flush starts, so flush failures are reported in a separate
        // dialog over m_Parent.
        super.closeWindow();

        BackgroundTask bt = new BackgroundTask( new FlushThreadComplete()){
            public void performOp() throws Exception
            {
				m_NodeProvider.flush();
            }
        };

		bt.start();
    }

/**
 * Callback for the flush task: done does nothing, so a successful flush is silent, while
 * handleException shows a message naming the data store file and its backup.
 */
private class FlushThreadComplete implements BackgroundTaskComplete{

	public void handleException(Exception e)
	{
        String opDescription = AbstractExceptionHandler.EMPTY_STRING;
        String operation = SalsaResource.getString("OPERATION_EDIT_COMMENT");

        String [] args = {DmvDataStore.getFileName(), DmvDataStore.getBackupFileName()};
        String msgString = MessageFormat.format(SalsaResource.getString("MESSAGE_DATASTORE_COMMENT_ERROR"), args);

        // The node is passed to ExceptionHandler only when it is an SADeviceNode; for any other
        // node the cast throws, and the overload without the node is used instead.
        try{
            SADeviceNode saNode = (SADeviceNode) m_Node;
            ExceptionHandler.showDialog(m_Parent, e, msgString, operation, saNode);

        } catch (ClassCastException ex){

            // Not an SADeviceNode, so don't pass the node to ExceptionHandler.
            ExceptionHandler.showDialog(m_Parent, e, msgString, operation);
        } // end of catch for failed cast to SADeviceNode
    }

	public void done() 
	{
	}

};

    void cancelButton_Action()
    {
        super.closeWindow();
    }

    /**
     * Static, so it reaches the dialog only through the reference passed to its constructor.
     */
    static class SymKeyListener extends KeyAdapter
    {
        private final EditCommentDialog m_Dialog;

        SymKeyListener(EditCommentDialog dialog)
        {
            m_Dialog = dialog;
        }

        // The Enter key confirms the dialog
        public void keyPressed(KeyEvent event)
        {
            int key = event.getKeyCode();

            // Enter runs the same action as the OK button: it saves the text, closes the dialog
            // and starts the flush.
            if (KeyEvent.VK_ENTER == key ){

                m_Dialog.okButton_Action();
            }
        }
    }

    ///////////////////////////////////////////////////////////////
    // Limited Document (rejects insertions that would exceed a
    // certain number of characters).
    ///////////////////////////////////////////////////////////////
    private static class LimitedLengthPlainDocument extends PlainDocument
    {
        /**
         * Maximum document length in characters, fixed at construction.
         */
        private int m_MaxLength;

        public LimitedLengthPlainDocument(int maxLength)
        {
            m_MaxLength = maxLength;
        }

        /**
         * Each insertion is all or nothing: with 58 characters present and a limit of 60, pasting
         * 5 characters beeps and inserts none of them, not the first 2.
         */
        public void insertString(int offs, String str, AttributeSet attr) throws BadLocationException
        {
            // A null string is ignored without a beep.
            if (str != null){

                if ((getLength() + str.length()) > m_MaxLength){

                    Toolkit.getDefaultToolkit().beep();

                } else {

                    super.insertString(offs, str, attr);
                }
            }
        }
    }

}
