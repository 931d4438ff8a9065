package zaltevo.cli;

import java.util.ResourceBundle;

/** The texts of the command line, from zaltevo/cli/cli.properties. */
public class CLIResource
{
    /**
     * Loaded once, when the class is first used.
     */
    private static final ResourceBundle m_Bundle = ResourceBundle.getBundle("zaltevo.cli.cli");

    public static String getString(String key)
    {
        // A missing key throws MissingResourceException.
        return m_Bundle.getString(key);
    }
}
