package zaltevo.shared;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;

import javax.help.DefaultHelpBroker;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The help broker of the program: the help window shows the program's icon, and its place and
 * size are kept in the preference store between runs. JavaHelp makes it by its public
 * no-argument constructor.
 */
public class DefaultHelpBrokerExtension extends DefaultHelpBroker
{
    /**
     * Null until setPreferenceStore is called; without a store, the place and size are neither
     * restored nor saved.
     */
    private GenericPreferenceStore m_Preferences;

    private Image m_Icon;

    public DefaultHelpBrokerExtension()
    {
        super();
    }

    /** The icon of the help window, once it has been made by initPresentation. */
    public void setApplicationIcon(Icon icon)
    {
        // An icon that is not an ImageIcon gives null, which leaves the window's default icon.
        m_Icon = icon instanceof ImageIcon ? ((ImageIcon) icon).getImage() : null;
    }

    public void setDisplayed(boolean displayed)
    {
        super.setDisplayed(displayed);
        // Read after super.setDisplayed, which can create the window; it is null when none exists
        // yet.
        Window window = getWindowPresentation().getHelpWindow();
        if (window != null && m_Icon != null)
            window.setIconImage(m_Icon);
    }

    public void setPreferenceStore(GenericPreferenceStore preferences)
    {
        m_Preferences = preferences;
    }

    /** Puts the help window where it was last. */
    public void restorePreferences()
    {
        if (m_Preferences == null)
            return;
        Object location = m_Preferences.get(PreferenceStore.MODAL_SUPPORT_HELP_BROKER_LOCATION_KEY);
        Object size = m_Preferences.get(PreferenceStore.MODAL_SUPPORT_HELP_BROKER_SIZE_KEY);
        // The instanceof checks also skip null and values of any other type, which leaves the
        // default place and size.
        if (location instanceof Point)
            setLocation((Point) location);
        if (size instanceof Dimension)
            setSize((Dimension) size);
    }

    /** Saves the help window's place and closes it. */
    public void dispose()
    {
        Window window = getWindowPresentation().getHelpWindow();
        // The place and size are read before the window is disposed.
        if (m_Preferences != null && window != null)
        {
            m_Preferences.put(PreferenceStore.MODAL_SUPPORT_HELP_BROKER_LOCATION_KEY, window.getLocation());
            m_Preferences.put(PreferenceStore.MODAL_SUPPORT_HELP_BROKER_SIZE_KEY, window.getSize());
        }
        if (window != null)
            window.dispose();
    }
}
