/*
 * Builds a non-blocking message dialog from a kind, a button set and a default-button index.
 * kindIcon picks the icon, buttonResponses maps the button set to RESPONSE_ codes, and each button
 * calls buttonPressed with its code, which records the code in m_Response and closes the box.
 * Subclasses override buttonPressed to act before closing or instead of it. The Help button for
 * sets 5 and 23 stays disabled until setHelpID supplies a broker.
 */
package zaltevo.v0910api01.shared;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A message dialog that does not block. kind: 2 warning, 3 information, 18 error. buttons:
 * 4 OK, 5 OK and Help, 7 OK and Cancel, 8 Yes and No, 20 Cancel, 23 Yes, No and Help,
 * 26 Retry and Cancel. defaultButton: 10 the first button, 11 the second. The pressed button is
 * read with getResponse once the window has closed.
 */
public class MessageBox extends ParentModalDialog
{
    public static final int RESPONSE_NONE = 0;
    public static final int RESPONSE_OK = 13;
    public static final int RESPONSE_YES = 14;
    public static final int RESPONSE_CANCEL = 15;
    public static final int RESPONSE_NO = 16;
    public static final int RESPONSE_RETRY = 22;

    /**
     * Stays RESPONSE_NONE when the box is closed from its frame rather than by a button.
     */
    protected int m_Response = RESPONSE_NONE;

    /**
     * Kept so that subclasses can tell which button set the box was built with.
     */
    protected final int m_Buttons;

    private JButton m_HelpButton;

    public MessageBox(Window parent, String title, String text, int kind, int buttons, int defaultButton)
    {
        this(parent, title, text, kindIcon(kind), buttons, defaultButton);
    }

    public MessageBox(Window parent, String title, String text, Icon icon, int buttons, int defaultButton)
    {
        super(parent);
        m_Buttons = buttons;
        setTitle(title);
        // Escapes & first, so the entities made by the later replacements are not escaped again.
        // The text then shows literally in the HTML label, with each newline as a line break and
        // wrapping at 300 pixels.
        String html = (text == null ? "" : text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
        JLabel textArea = new JLabel("<html><body style='width: 300px'>" + html + "</body></html>");
        JPanel center = new JPanel(new BorderLayout(12, 0));
        center.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        center.add(new JLabel(icon), BorderLayout.WEST);
        center.add(textArea, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        int[] responses = buttonResponses(buttons);
        JButton first = null;
        for (int i = 0; i < responses.length; i++)
        {
            JButton button = new JButton(label(responses[i]));
            final int response = responses[i];
            button.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    buttonPressed(response);
                }
            });
            buttonPanel.add(button);
            if (i == 0)
                first = button;
            // defaultButton 10 picks index 0 and 11 picks index 1, and a value past the last
            // button falls back to the first. For example, a Cancel-only box (set 20) with
            // defaultButton 11 gives 1 >= 1, so Cancel becomes the default button and gets the
            // initial focus.
            if (i == defaultButton - 10 || (i == 0 && defaultButton - 10 >= responses.length))
            {
                getRootPane().setDefaultButton(button);
                setInitialFocusTo(button);
            }
        }
        if (buttons == 5 || buttons == 23)
        {
            m_HelpButton = new JButton("Help");
            m_HelpButton.setEnabled(false);
            buttonPanel.add(m_HelpButton);
        }
        // A defaultButton below 10 matches no index above, so the first button still becomes the
        // default for Enter, but it gets no initial focus.
        if (getRootPane().getDefaultButton() == null && first != null)
            getRootPane().setDefaultButton(first);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    private static Icon kindIcon(int kind)
    {
        switch (kind)
        {
            // Kind 3 and any unlisted kind fall through to the information icon.
            case 2:
                return UIManager.getIcon("OptionPane.warningIcon");
            case 18:
                return UIManager.getIcon("OptionPane.errorIcon");
            default:
                return UIManager.getIcon("OptionPane.informationIcon");
        }
    }

    private static int[] buttonResponses(int buttons)
    {
        switch (buttons)
        {
            case 7:
                return new int[] { RESPONSE_OK, RESPONSE_CANCEL };
            case 8:
            // Set 23 has the same Yes and No buttons as set 8, and its Help button is added
            // separately in the constructor.
            case 23:
                return new int[] { RESPONSE_YES, RESPONSE_NO };
            case 20:
                return new int[] { RESPONSE_CANCEL };
            case 26:
                return new int[] { RESPONSE_RETRY, RESPONSE_CANCEL };
            // Sets 4 and 5, and any unlisted value, give a single OK button.
            default:
                return new int[] { RESPONSE_OK };
        }
    }

    private static String label(int response)
    {
        switch (response)
        {
            case RESPONSE_YES:
                return UIManager.getString("OptionPane.yesButtonText");
            case RESPONSE_NO:
                return UIManager.getString("OptionPane.noButtonText");
            case RESPONSE_CANCEL:
                return UIManager.getString("OptionPane.cancelButtonText");
            case RESPONSE_RETRY:
                return "Retry";
            default:
                return UIManager.getString("OptionPane.okButtonText");
        }
    }

    /** Records the response and closes the box. */
    protected void buttonPressed(int response)
    {
        m_Response = response;
        closeWindow();
    }

    /** Opens the help topic from the Help button and F1; without a broker there is no help. */
    public void setHelpID(HelpBroker helpBroker, String helpId)
    {
        if (helpBroker == null)
            return;
        // F1 anywhere in the dialog opens the topic, even for a button set that has no Help
        // button.
        helpBroker.enableHelpKey(getRootPane(), helpId, null);
        if (m_HelpButton != null)
        {
            helpBroker.enableHelpOnButton(m_HelpButton, helpId, null);
            m_HelpButton.setEnabled(true);
        }
    }

    public int getResponse()
    {
        return m_Response;
    }
}
