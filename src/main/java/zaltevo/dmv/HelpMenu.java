/*
 * Builds the Help menu with an About item dispatched by name to HelpMenuHandler and a Contents
 * item that has no handler here. Both items are enabled from EMWEnableDisableLogic bits, and
 * Contents also needs a help broker.
 */
package zaltevo.dmv;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;
import zaltevo.v0910api01.shared.MessageBox;

import java.text.MessageFormat;

import javax.swing.JMenuItem;

/** The Help menu: Contents, which JavaHelp opens, and About. */
public class HelpMenu extends BaseMenu
{
    /** The Contents item; MainScreen has the help broker open the help on it. */
    JMenuItem m_HelpContents;

    private JMenuItem m_About;

    private final MainScreen m_MainScreen;

    private EMWEnableDisableLogic m_EnableLogic;

    private HelpMenuHandler m_Handler;

    public HelpMenu(ActionHandlerRedirector redirector, MainScreen mainScreen)
    {
        super(redirector, SalsaResource.getString("MENU_HELP"), SalsaResource.getChar("MENU_HELP_MNEMONIC"));
        m_MainScreen = mainScreen;
        initMenus();
    }

    /** Shows the About box. */
    public static class HelpMenuHandler extends AbstractActionMenuHandler
    {
        private final MainScreen m_MainScreen;

        HelpMenuHandler(MainScreen mainScreen)
        {
            m_MainScreen = mainScreen;
        }

        public void about()
        {
            // The version and build time fill the MESSAGE_ABOUT pattern.
            new MessageBox(m_MainScreen, SalsaResource.getString("TITLE_ABOUT"),
                MessageFormat.format(SalsaResource.getString("MESSAGE_ABOUT"), new Object[] { VersionStamp.getVersion(), VersionStamp.getBuildTime() }),
                3, 4, 10).setVisible(true);
        }
    }

    protected void initializeMenuHandlers()
    {
        // m_Handler must exist before createMenuItems, which binds About to its method "about".
        m_Handler = new HelpMenuHandler(m_MainScreen);
        addMenuHandler(m_Handler);
        m_EnableLogic = new EMWEnableDisableLogic(m_MainScreen);
    }

    protected void createMenuItems()
    {
        m_HelpContents = new JMenuItem(getString("MENU_ITEM_HELP_CONTENTS"));
        m_HelpContents.setMnemonic(getChar("MENU_ITEM_HELP_CONTENTS_MNEMONIC"));
        add(m_HelpContents);
        addSeparator();
        m_About = addMenuItem("MENU_ITEM_ABOUT", "MENU_ITEM_ABOUT_MNEMONIC", "about", m_Handler);
    }

    protected void enableDisableMenuItems()
    {
        // Called before getBit reads the HELP_CONTENTS and HELP_ABOUT bits.
        m_EnableLogic.getBitSet(null);
        // Without a help broker, Contents stays disabled whatever its bit says.
        m_HelpContents.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.HELP_CONTENTS) && m_MainScreen.getHelpBroker() != null);
        m_About.setEnabled(m_EnableLogic.getBit(EMWEnableDisableLogic.HELP_ABOUT));
    }

    /**
     * Menu texts and mnemonics come from SalsaResource.
     */
    protected String getString(String key)
    {
        return SalsaResource.getString(key);
    }

    protected char getChar(String key)
    {
        return SalsaResource.getChar(key);
    }
}
