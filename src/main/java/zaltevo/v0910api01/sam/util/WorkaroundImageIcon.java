package zaltevo.v0910api01.sam.util;

import java.awt.Image;

import javax.swing.ImageIcon;

/** An ImageIcon made from an image. */
public class WorkaroundImageIcon extends ImageIcon
{
    public WorkaroundImageIcon(Image image)
    {
        // Adds nothing to ImageIcon; the icon takes its size from the image.
        super(image);
    }
}
