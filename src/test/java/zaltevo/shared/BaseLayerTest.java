/*
 * Tests the shared base layer as the program uses it: a preference survives a new PreferenceStore
 * instance on the same folder, a DataStore with a damaged main file reopens from its backup, a
 * BaseMenu item calls the handler method named when it was added, and a MessageBox reports the
 * button pressed once it has closed. Tests that use Swing run their UI steps on the event thread
 * through invokeAndWait.
 */
package zaltevo.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;

import zaltevo.v0910api01.shared.DataStore;
import zaltevo.v0910api01.shared.MessageBox;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The base layer as the program uses it: preferences, the store, menus and message boxes. */
class BaseLayerTest
{
    @TempDir
    Path dir;

    @Test
    void preferenceIsReadBackByANewInstanceOnTheSameFolder() throws Exception
    {
        System.setProperty("zaltevo.datadir", dir.toString());
        PreferenceStore.getInstance(null).put(PreferenceStore.EMW_WINDOW_BOUNDS_KEY, "10,20");
        // Clearing the static m_PreferenceStore field by reflection forces the next getInstance to
        // build a new instance that must read the value back from the folder.
        Field instance = PreferenceStore.class.getDeclaredField("m_PreferenceStore");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals("10,20", PreferenceStore.getInstance(null).get(PreferenceStore.EMW_WINDOW_BOUNDS_KEY));
    }

    @Test
    void damagedDataFileIsLoadedFromItsBackup() throws Exception
    {
        DataStore store = new DataStore(false, "d.bin", "b.bin", dir.toString(), true);
        store.put("k", "first", true);
        // The same key is written twice, and the test later expects the earlier value after
        // recovery.
        store.put("k", "second", true);
        try (FileOutputStream out = new FileOutputStream(new File(dir.toFile(), "d.bin")))
        {
            // Overwrites the main file with bytes that are not a stored map, so reopening has to
            // fall back.
            out.write("damaged".getBytes());
        }
        DataStore reopened = new DataStore(false, "d.bin", "b.bin", dir.toString(), true);
        // The reopened store must report recovery code 2 and return "first" for the key.
        assertEquals(2, reopened.getRecoveryCode());
        assertEquals("first", reopened.get("k"));
    }

    /**
     * Public, with a public addDevice method, which the menu item names by the string "addDevice".
     */
    public static class Handler extends AbstractActionMenuHandler
    {
        int calls;

        public void addDevice()
        {
            calls++;
        }
    }

    static class Menu extends BaseMenu
    {
        final Handler handler = new Handler();
        JMenuItem item;

        Menu(ActionHandlerRedirector redirector)
        {
            super(redirector, "Edit", 'E');
            // Called here, after super returns, so that the handler field is already initialized
            // when createMenuItems and initializeMenuHandlers use it.
            initMenus();
        }

        protected void createMenuItems()
        {
            item = addMenuItem("MENU_ITEM_ADD", "MENU_ITEM_ADD_MNEMONIC", "addDevice", handler);
        }

        protected void enableDisableMenuItems() { }

        protected void initializeMenuHandlers()
        {
            addMenuHandler(handler);
        }

        protected String getString(String key)
        {
            // Returning the key itself means the labels and mnemonics are the resource keys; 'M'
            // becomes the mnemonic.
            return key;
        }

        protected char getChar(String key)
        {
            return key.charAt(0);
        }
    }

    @Test
    void menuItemCallsItsHandlersNamedMethod() throws Exception
    {
        Menu menu = new Menu(new ActionHandlerRedirector());
        // The click runs on the event thread and completes before the count is checked.
        SwingUtilities.invokeAndWait(() -> menu.item.doClick());
        assertEquals(1, menu.handler.calls);
    }

    @Test
    void messageBoxReportsThePressedButtonAfterClosing() throws Exception
    {
        CompletableFuture<Integer> response = new CompletableFuture<>();
        SwingUtilities.invokeAndWait(() -> {
            JFrame owner = new JFrame();
            MessageBox box = new MessageBox(owner, "t", "question", 3, 8, 10);
            box.setVisible(true);
            box.addWindowListener(new WindowAdapter()
            {
                // Completing the future here means the response is read only after the box has
                // closed; the test thread waits up to ten seconds for it.
                public void windowClosed(WindowEvent e)
                {
                    response.complete(((MessageBox) e.getSource()).getResponse());
                }
            });
            // Clicking the default button must close the box with RESPONSE_YES.
            box.getRootPane().getDefaultButton().doClick();
        });
        assertEquals(MessageBox.RESPONSE_YES, response.get(10, TimeUnit.SECONDS));
    }
}
