package zaltevo.v0910api01.shared;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Paints an overlay icon over a base icon. Alignment 1 puts the overlay at the lower right,
 * any other value at the upper left. Either icon may be null.
 */
public class DoubleIcons implements Icon
{
    private final Icon m_Base;

    private final Icon m_Overlay;

    private final int m_Alignment;

    public DoubleIcons(Icon base, Icon overlay, int alignment)
    {
        m_Base = base;
        m_Overlay = overlay;
        m_Alignment = alignment;
    }

    public int getIconWidth()
    {
        // The larger of the two widths, so an overlay wider than the base is not clipped. A null
        // icon counts as 0.
        return Math.max(width(m_Base), width(m_Overlay));
    }

    public int getIconHeight()
    {
        return Math.max(m_Base == null ? 0 : m_Base.getIconHeight(), m_Overlay == null ? 0 : m_Overlay.getIconHeight());
    }

    private static int width(Icon icon)
    {
        return icon == null ? 0 : icon.getIconWidth();
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        if (m_Base != null)
            m_Base.paintIcon(c, g, x, y);
        if (m_Overlay != null)
        {
            // For example, a 16x16 base and an 8x8 overlay with alignment 1 give an offset of 8,8.
            // A larger overlay gives 0,0.
            int dx = m_Alignment == 1 ? getIconWidth() - m_Overlay.getIconWidth() : 0;
            int dy = m_Alignment == 1 ? getIconHeight() - m_Overlay.getIconHeight() : 0;
            m_Overlay.paintIcon(c, g, x + dx, y + dy);
        }
    }
}
