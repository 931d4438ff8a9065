package zaltevo.v0910api00.sam.configuration;

import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** The texts, mnemonics and icons of the array manager, from zaltevo/v0910api00/sam/sam.properties. */
public class Resource
{
    /**
     * Loaded once, when the class is first used; a missing bundle makes class initialization fail.
     */
    private static final ResourceBundle m_Bundle = ResourceBundle.getBundle("zaltevo.v0910api00.sam.sam");

    public static String getString(String key)
    {
        // A missing key throws MissingResourceException.
        return m_Bundle.getString(key);
    }

    public static char getChar(String key)
    {
        // Takes only the first character of the text; an empty text throws
        // StringIndexOutOfBoundsException.
        return getString(key).charAt(0);
    }

    /** The image named by the key, or null when there is none. */
    public static Icon getIcon(Class owner, String key)
    {
        // A relative name resolves against the owner class's package.
        URL url = owner.getResource(getString(key));
        return url == null ? null : new ImageIcon(url);
    }
}
