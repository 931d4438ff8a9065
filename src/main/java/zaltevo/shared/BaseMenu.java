/*
 * A Swing menu base whose items carry a handler method name as their action command and are
 * registered with an ActionHandlerRedirector. Subclasses supply the handlers, items, texts and
 * mnemonics. None of the constructors builds the items, so a subclass must call initMenus itself.
 * The redirector must be set before that call, because each item is registered with it as it is
 * made.
 */
package zaltevo.shared;

import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A menu whose items are routed through an ActionHandlerRedirector to the methods of its
 * handlers. initMenus builds it: the handlers first, then the items, then the popup form.
 * enableDisableMenuItems runs each time the menu is about to show.
 */
public abstract class BaseMenu extends JMenu
{
    /**
     * Null after the no-argument constructor until setActionHandlerRedirector is called.
     */
    private ActionHandlerRedirector m_Redirector;

    private final boolean m_IsPopupMenu;

    /**
     * Holds handlers in the order addMenuHandler received them; duplicates are kept.
     */
    private final Vector m_MenuHandlers = new Vector();

    private BaseMenu m_PopupMenu;

    public BaseMenu(ActionHandlerRedirector redirector, String title, char mnemonic)
    {
        super(title);
        setMnemonic(mnemonic);
        m_Redirector = redirector;
        m_IsPopupMenu = false;
        listenForShow();
    }

    public BaseMenu(ActionHandlerRedirector redirector)
    {
        m_Redirector = redirector;
        m_IsPopupMenu = false;
        listenForShow();
    }

    /** A menu that is only shown as a popup. */
    public BaseMenu()
    {
        m_IsPopupMenu = true;
        listenForShow();
    }

    /**
     * Hooks the menu's own popup, so enableDisableMenuItems runs each time just before the items
     * appear. Item states therefore follow the state at that moment, not at build time.
     */
    private void listenForShow()
    {
        getPopupMenu().addPopupMenuListener(new PopupMenuListener()
        {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                enableDisableMenuItems();
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
            }

            public void popupMenuCanceled(PopupMenuEvent e)
            {
            }
        });
    }

    protected void initMenus()
    {
        // Handlers are made first because the items created next are registered with them.
        initializeMenuHandlers();
        createMenuItems();
        m_PopupMenu = initializePopupMenu();
    }

    protected abstract void createMenuItems();

    protected abstract void enableDisableMenuItems();

    protected abstract void initializeMenuHandlers();

    protected abstract String getString(String key);

    protected abstract char getChar(String key);

    /** Builds the popup form of this menu; none by default. */
    protected BaseMenu initializePopupMenu()
    {
        // With no popup form, getPopupForm returns null.
        return null;
    }

    /** The popup form built by initializePopupMenu, or null. */
    public BaseMenu getPopupForm()
    {
        return m_PopupMenu;
    }

    /**
     * The argument order differs from insertMenuItem, where the handler comes before the method
     * name.
     */
    protected JMenuItem addMenuItem(String labelKey, String mnemonicKey, String methodName, AbstractActionMenuHandler handler)
    {
        JMenuItem item = createItem(labelKey, mnemonicKey, methodName, handler);
        add(item);
        return item;
    }

    protected JMenuItem insertMenuItem(String labelKey, String mnemonicKey, AbstractActionMenuHandler handler, String methodName, int index)
    {
        JMenuItem item = createItem(labelKey, mnemonicKey, methodName, handler);
        insert(item, index);
        return item;
    }

    private JMenuItem createItem(String labelKey, String mnemonicKey, String methodName, AbstractActionMenuHandler handler)
    {
        JMenuItem item = new JMenuItem(getString(labelKey));
        item.setMnemonic(getChar(mnemonicKey));
        // The action command is the method name, which AbstractActionMenuHandler.actionPerformed
        // passes to ButtonAction; for example, the command "refresh" calls handler.refresh().
        item.setActionCommand(methodName);
        getActionHandlerRedirector().registerMenuItemHandler(item, handler, methodName);
        return item;
    }

    protected void addMenuHandler(AbstractActionMenuHandler handler)
    {
        m_MenuHandlers.addElement(handler);
    }

    public boolean isPopupMenu()
    {
        return m_IsPopupMenu;
    }

    public void setActionHandlerRedirector(ActionHandlerRedirector redirector)
    {
        m_Redirector = redirector;
    }

    public ActionHandlerRedirector getActionHandlerRedirector()
    {
        return m_Redirector;
    }
}
