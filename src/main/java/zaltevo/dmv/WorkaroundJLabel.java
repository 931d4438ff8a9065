/*
 * A JLabel whose disabled icon is a grayed copy of an ImageIcon's image, wrapped in a
 * WorkaroundImageIcon. The icon-only constructor passes no text and centered alignment to the full
 * constructor.
 */
package zaltevo.dmv;

import zaltevo.v0910api01.sam.util.WorkaroundImageIcon;

import java.awt.Image;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * This subclass of JLabel will construct disabled Image objects as
 * WorkaroundImageIcons in stead of the normal GrayImageIcon
 */
class WorkaroundJLabel extends JLabel {
    private final MainScreen mainScreen;

    public WorkaroundJLabel(MainScreen mainScreen, String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
        this.mainScreen = mainScreen;
        // Icons that are not ImageIcons have no image to gray, so no disabled icon is set here.
        if(icon != null && icon instanceof ImageIcon) {
            Image im =
                GrayFilter.createDisabledImage(((ImageIcon)icon).getImage());
            setDisabledIcon(new WorkaroundImageIcon(im));
        }
    }
    
    public WorkaroundJLabel(MainScreen mainScreen, Icon icon) {
        this(mainScreen, (String)null, icon, CENTER);
    }
}
