package zaltevo.dmv.internal;

import java.util.ResourceBundle;

/** The texts of the device graph, from zaltevo/dmv/internal/internal.properties. */
public class InternalResource
{
    private static final ResourceBundle m_Bundle = ResourceBundle.getBundle("zaltevo.dmv.internal.internal");

    public static String getString(String key)
    {
        // Unlike SalsaResource, a missing key throws MissingResourceException instead of returning
        // the key.
        return m_Bundle.getString(key);
    }
}
