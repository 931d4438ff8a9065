package zaltevo.v0710api08.sam;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field with up and down arrow buttons. The arrows (and the Up and Down keys) step the
 * value; typed text is checked as it is inserted and taken as the value on Enter or when the
 * field loses the focus. The setters must be called on the Swing thread.
 */
public abstract class BaseSpinBox extends JPanel
{
    /** The field that shows the value. */
    protected JTextField m_ValueTextField;

    private final EventListenerList m_Listeners = new EventListenerList();

    /**
     * True only inside setText, so text written by the program skips isAcceptableText.
     */
    private boolean m_Setting = false;

    public BaseSpinBox()
    {
        super(new BorderLayout());
        m_ValueTextField = new JTextField(8);
        m_ValueTextField.setHorizontalAlignment(JTextField.RIGHT);
        // Every insertion, typed or pasted, passes through this filter. Removals are never
        // checked, so deleting characters can leave text that isAcceptableText would refuse.
        m_ValueTextField.setDocument(new PlainDocument()
        {
            public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
            {
                // getText(0, getLength()) is the text before the insertion, and offset is where
                // the new text goes; a refused insertion beeps and leaves the text unchanged.
                if (m_Setting || isAcceptableText(getText(0, getLength()), offset, text))
                    super.insertString(offset, text, attributes);
                else
                    m_ValueTextField.getToolkit().beep();
            }
        });
        // Both Enter and focus loss parse the text, so pressing Enter and then leaving the field
        // parses the same text twice; parseValueString must tolerate that.
        m_ValueTextField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                parseValueString(m_ValueTextField.getText());
            }
        });
        m_ValueTextField.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                parseValueString(m_ValueTextField.getText());
            }
        });
        BasicArrowButton up = new BasicArrowButton(SwingConstants.NORTH);
        BasicArrowButton down = new BasicArrowButton(SwingConstants.SOUTH);
        up.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                increaseValue();
            }
        });
        down.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                decreaseValue();
            }
        });
        // These bindings live in the field's WHEN_FOCUSED map, so the Up and Down keys step the
        // value only while the field has the focus.
        step(KeyEvent.VK_UP, "increase", true);
        step(KeyEvent.VK_DOWN, "decrease", false);
        JPanel arrows = new JPanel(new GridLayout(2, 1));
        arrows.add(up);
        arrows.add(down);
        add(m_ValueTextField, BorderLayout.CENTER);
        add(arrows, BorderLayout.EAST);
    }

    private void step(int key, String name, final boolean increase)
    {
        m_ValueTextField.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(key, 0), name);
        m_ValueTextField.getActionMap().put(name, new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (increase)
                    increaseValue();
                else
                    decreaseValue();
            }
        });
    }

    /** Steps the value up one increment. */
    public abstract void increaseValue();

    /** Steps the value down one increment. */
    public abstract void decreaseValue();

    /** Whether the text is still acceptable with the inserted text at the position. */
    protected abstract boolean isAcceptableText(String currentText, int position, String inserted);

    /** Takes typed text as the value. */
    protected abstract void parseValueString(String text);

    /** Writes the field, without checking the text. */
    public void setText(String text)
    {
        // The finally block restores checking even when setText throws, so the filter is never
        // left switched off.
        m_Setting = true;
        try
        {
            m_ValueTextField.setText(text);
        }
        finally
        {
            m_Setting = false;
        }
    }

    /** The longest text the field takes; 0 means no limit. */
    public int getMaximumLength()
    {
        // Nothing in this class reads it; a subclass overrides it to set a limit.
        return 0;
    }

    public void addChangeListener(ChangeListener listener)
    {
        m_Listeners.add(ChangeListener.class, listener);
    }

    public void removeChangeListener(ChangeListener listener)
    {
        m_Listeners.remove(ChangeListener.class, listener);
    }

    /** Tells the change listeners that the value changed. */
    protected void fireChangeEvent()
    {
        // One event object is shared by all listeners.
        ChangeEvent event = new ChangeEvent(this);
        // getListeners returns a new array, so a listener may remove itself during notification.
        ChangeListener[] listeners = m_Listeners.getListeners(ChangeListener.class);
        for (int i = 0; i < listeners.length; i++)
            listeners[i].stateChanged(event);
    }
}
