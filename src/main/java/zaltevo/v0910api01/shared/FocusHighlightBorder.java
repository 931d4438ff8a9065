package zaltevo.v0910api01.shared;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/** A one-pixel ring in the focus color, drawn while the component has the focus. */
public class FocusHighlightBorder implements Border
{
    private final Color m_FocusColor;

    private final Color m_Color;

    /**
     * @param color the ring's color without focus, or null for none
     */
    public FocusHighlightBorder(Color focusColor, Color color)
    {
        m_FocusColor = focusColor;
        m_Color = color;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        Color color = c.hasFocus() ? m_FocusColor : m_Color;
        if (color != null)
        {
            g.setColor(color);
            // Minus one because drawRect covers width + 1 pixels. With width 20, the ring spans x
            // to x+19.
            g.drawRect(x, y, width - 1, height - 1);
        }
    }

    public Insets getBorderInsets(Component c)
    {
        // One pixel on every side even when nothing is drawn, so the layout does not shift when
        // the focus changes.
        return new Insets(1, 1, 1, 1);
    }

    public boolean isBorderOpaque()
    {
        return false;
    }
}
