package zaltevo.dmv;

import zaltevo.trace.Trace;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/** The texts, mnemonics and icons of the main window, from zaltevo/dmv/salsa.properties. */
public class SalsaResource
{
    /**
     * Loaded once when the class is first used. A missing bundle makes that use fail, and the
     * class cannot be used afterwards.
     */
    private static final ResourceBundle m_Bundle = ResourceBundle.getBundle("zaltevo.dmv.salsa");

    /**
     * A missing key is traced and its own name is returned, so the screen shows the key instead of
     * failing.
     */
    public static String getString(String key)
    {
        try
        {
            return m_Bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            Trace.println(79, "SalsaResource: no key " + key);
            return key;
        }
    }

    /** The first character of the key's text. */
    public static char getChar(String key)
    {
        // The text must not be empty. A missing key gives the first character of the key itself.
        return getString(key).charAt(0);
    }

    /** The image named by the key, or null when there is none. */
    public static ImageIcon getIcon(Class owner, String key)
    {
        // No trace here: a missing key only means no icon.
        if (key == null || !m_Bundle.containsKey(key))
            return null;
        // The bundle value is a resource path, resolved against the owner class's package unless
        // it starts with "/".
        URL url = owner.getResource(m_Bundle.getString(key));
        return url == null ? null : new ImageIcon(url);
    }
}
