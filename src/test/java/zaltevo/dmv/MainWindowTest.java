/*
 * Starts the real main window once, with tracing and automatic discovery, against a StandIn array
 * set, then runs the user's jobs as numbered tests that must run in order. The tests share the
 * window, the StandIn and the data directory, and each builds on what earlier ones left: Bravo is
 * added in test 2 and deleted in 3, and the comment set in 7 is checked after test 12 restarts the
 * window and replaces the shared screen. Helpers find windows by title and components by type,
 * drive the UI on the event thread, and poll results with await; AlertsTest uses them too.
 */
package zaltevo.dmv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zaltevo.dmv.internal.StandIn;
import zaltevo.trace.Trace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Each job of the main window, as a user runs it, against the stand-in array. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainWindowTest
{
    /**
     * Static, so one temporary directory lives across all tests, as the StandIn and the store kept
     * in it must.
     */
    @TempDir
    static Path dir;

    static StandIn standIn;

    static MainScreen screen;

    static final String ARRAYS = StandIn.array("A", "Alpha", "0801", "127.0.8.1 127.0.8.2")
        + StandIn.array("B", "Bravo", "0802", "127.0.8.3 127.0.8.4") + "array.B.down=127.0.8.4\n"
        + StandIn.array("C", "Charlie", "0803", "127.0.8.11") + "array.C.down=127.0.8.11\n"
        + "agent.H.address=127.0.8.10\nagent.H.host=agent8\nagent.H.arrays=C\n";

    @BeforeAll
    static void start() throws Exception
    {
        MainScreen.EXIT_VM_ON_CLOSE = false;
        System.setProperty("zaltevo.statuspoll.ms", "200");
        System.setProperty("zaltevo.autodiscovery.addresses", "127.0.8.1-2,127.0.8.10");
        standIn = new StandIn(dir, ARRAYS);
        // The trace and force arguments are checked by test 1.
        screen = launch("-trace", "All", "-Force");
    }

    @AfterAll
    static void stop() throws Exception
    {
        standIn.close();
        for (Window w : Window.getWindows())
            SwingUtilities.invokeAndWait(w::dispose);
    }

    static MainScreen launch(String... args) throws Exception
    {
        // Once main returns, launch waits for a showing MainScreen.
        MainScreen.main(args);
        await(() -> frame() != null);
        return frame();
    }

    static MainScreen frame()
    {
        // Only a showing frame counts, so a frame disposed by Exit is no longer found.
        for (Frame f : Frame.getFrames())
            if (f instanceof MainScreen && f.isShowing())
                return (MainScreen) f;
        return null;
    }

    /**
     * Checks the condition on the event thread up to 200 times, 50 ms apart, about ten seconds,
     * then fails the test.
     */
    static void await(BooleanSupplier condition) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            AtomicReference<Boolean> met = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> met.set(condition.getAsBoolean()));
            if (met.get())
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met");
    }

    static <T> T edt(Callable<T> work) throws Exception
    {
        // Runs the work directly when already on the event thread, because invokeAndWait throws
        // there. Otherwise a checked exception from the work is carried back and rethrown on the
        // caller's thread.
        if (SwingUtilities.isEventDispatchThread())
            return work.call();
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result.set(work.call());
            }
            catch (Exception e)
            {
                failure.set(e);
            }
        });
        if (failure.get() != null)
            throw failure.get();
        return result.get();
    }

    static String title(Window w)
    {
        // Only dialogs and frames have titles; other windows give the empty string, and window
        // skips a null title.
        return w instanceof JDialog ? ((JDialog) w).getTitle() : w instanceof JFrame ? ((JFrame) w).getTitle() : "";
    }

    /** Waits for a showing window whose title is the resource text of the key, or contains the text. */
    static Window window(String titleOrKey) throws Exception
    {
        String text = SalsaResource.getString(titleOrKey);
        AtomicReference<Window> found = new AtomicReference<>();
        // When several showing windows match, the last one found is returned.
        await(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && title(w) != null && title(w).contains(text))
                    found.set(w);
            return found.get() != null;
        });
        return found.get();
    }

    static <T extends Component> List<T> find(Container root, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents())
        {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(find((Container) c, type));
        }
        return found;
    }

    static void click(Container root, String text) throws Exception
    {
        // Only showing buttons count, and the first match is clicked; if none matches, the test
        // fails.
        edt(() -> {
            for (AbstractButton b : find(root, AbstractButton.class))
                if (text.equals(b.getText()) && b.isShowing())
                {
                    b.doClick();
                    return null;
                }
            throw new AssertionError("No button " + text);
        });
    }

    static void menu(AbstractButton item) throws Exception
    {
        edt(() -> {
            item.doClick();
            return null;
        });
    }

    static DeviceNode treeNode(String name) throws Exception
    {
        // Searches the whole tree depth first from the root and returns the first node with that
        // display name, or null.
        return edt(() -> {
            for (Object n : Collections.list(((DeviceNode) screen.getDeviceModel().getDeviceTreeModel().getRoot()).depthFirstEnumeration()))
                if (name.equals(((DeviceNode) n).getDisplayName()))
                    return (DeviceNode) n;
            return null;
        });
    }

    /** Whether the tree holds a node of that name; for use in await. */
    static boolean inTree(String name)
    {
        // Checked exceptions become AssertionError, so the call fits a BooleanSupplier.
        try
        {
            return treeNode(name) != null;
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    static int row(String name) throws Exception
    {
        // The table row of the node with that display name, or -1 when no row shows it.
        return edt(() -> {
            DeviceTableModel model = screen.getDeviceModel().getDeviceTableModel();
            for (int r = 0; r < model.getRowCount(); r++)
                if (name.equals(model.getDeviceNode(r).getDisplayName()))
                    return r;
            return -1;
        });
    }

    static void selectRow(String name) throws Exception
    {
        // Selecting the tree root first sets which nodes the table shows; the row is then looked
        // up by name and selected.
        selectTree(screen.getDeviceModel().getDeviceTreeModel().getRoot());
        int r = row(name);
        edt(() -> {
            screen.getDeviceView().getDeviceTable().setRowSelectionInterval(r, r);
            return null;
        });
    }

    static void selectTree(Object node) throws Exception
    {
        edt(() -> {
            screen.getDeviceView().getDeviceTree().setSelectionPath(new TreePath(((DeviceNode) node).getPath()));
            return null;
        });
    }

    /** Types into a field as a user does: the text, then the key listeners hear a key. */
    static void type(JTextField field, String text) throws Exception
    {
        edt(() -> {
            field.setText(text);
            KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
            for (java.awt.event.KeyListener listener : field.getKeyListeners())
                listener.keyReleased(typed);
            return null;
        });
    }

    static void key(JComponent component, int keyCode) throws Exception
    {
        edt(() -> {
            // Finds the action bound to the key in the component's ancestor input map and fires it
            // through notifyAction, so no focus or real key press is needed.
            KeyStroke stroke = KeyStroke.getKeyStroke(keyCode, 0, false);
            Object binding = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(stroke);
            SwingUtilities.notifyAction(component.getActionMap().get(binding), stroke,
                new KeyEvent(component, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED), component, 0);
            return null;
        });
    }

    @Test
    @Order(1)
    void firstStartOffersAutoDiscoveryAndYesRunsIt() throws Exception
    {
        // The first start asks whether to run automatic discovery. After Yes, Alpha, agent8 and
        // Charlie appear, and the -trace All and -Force arguments show up as trace level 27 and
        // the force property.
        click(window("TITLE_INIT_AUTO_DISCOV"), "Yes");
        await(() -> inTree("Alpha") && inTree("Charlie") && inTree("agent8"));
        assertTrue(Trace.isTracing(27));
        assertNotNull(System.getProperty(SalsaResource.getString("FORCE_PROPERTY")));
    }

    @Test
    @Order(2)
    void addsAnArrayAPartiallyManagedOneAndAnUnidentifiedDevice() throws Exception
    {
        menu(screen.m_EditMenu.m_AddMenuItem);
        Window add = window("TITLE_ADD_DEVICE_DIALOG");
        type(find(add, JTextField.class).get(0), "127.0.8.3");
        click(add, SalsaResource.getString("BUTTON_ADD"));
        await(() -> inTree("Bravo"));
        type(find(add, JTextField.class).get(0), "127.0.8.99");
        click(add, SalsaResource.getString("BUTTON_ADD"));
        click(window("TITLE_CONNECTION_FAILED"), "Yes");
        await(() -> inTree("127.0.8.99"));
        // Closing the add dialog lists arrays with an incomplete path, and Bravo, whose second
        // address is marked down, is first.
        click(add, SalsaResource.getString("BUTTON_CLOSE"));
        Window incomplete = window("TITLE_INCOMPLETE_PATH");
        assertTrue(edt(() -> find(incomplete, javax.swing.JList.class).get(0).getModel().getElementAt(0).toString()).startsWith("Bravo"));
        click(incomplete, SalsaResource.getString("BUTTON_CLOSE"));
    }

    @Test
    @Order(3)
    void deleteKeyRemovesTheSelectedArray() throws Exception
    {
        selectRow("Bravo");
        // With the selection cleared, Remove and Manage must both be disabled.
        edt(() -> {
            screen.getDeviceView().setSelectedNodes(screen.getDeviceView().getDeviceTable(), new DeviceNode[0]);
            return null;
        });
        assertFalse(edt(() -> screen.m_RemoveButton.isEnabled() || screen.m_ManageButton.isEnabled()));
        selectRow("Bravo");
        // The Delete key on the root pane must remove the selected array from both the tree and
        // the table.
        key(screen.getRootPane(), KeyEvent.VK_DELETE);
        await(() -> !inTree("Bravo") && row_("Bravo") < 0);
    }

    @Test
    @Order(4)
    void rescanOfAHostAgentFindsItsNewArray() throws Exception
    {
        // The StandIn now has agent8 report Delta too, with Delta's own address down. Rescanning
        // the agent finds Delta and reports the rescan completed.
        standIn.write(ARRAYS.replace("arrays=C", "arrays=C D") + StandIn.array("D", "Delta", "0804", "127.0.8.12") + "array.D.down=127.0.8.12\n");
        selectTree(treeNode("agent8"));
        menu(screen.m_RescanButton);
        click(window("TITLE_RESCAN_CONFIRM"), javax.swing.UIManager.getString("OptionPane.okButtonText"));
        await(() -> inTree("Delta") && screen.getProgressLabel().getText().equals(SalsaResource.getString("GUI_DISCOVERY_RESCAN_COMPLETED")));
        // Automatic discovery run afterwards finds nothing new, and Add is enabled again once it
        // ends.
        await(() -> screen.m_AutoDiscoverButton.isEnabled());
        menu(screen.m_AutoDiscoverButton);
        click(window("TITLE_AUTO_DISCOVER_CONFIRM"), javax.swing.UIManager.getString("OptionPane.okButtonText"));
        await(() -> screen.getProgressLabel().getText().equals(SalsaResource.getString("GUI_DISCOVERY_NO_NEW_DEVICES_FOUND"))
            && screen.m_AddButton.isEnabled());
    }

    @Test
    @Order(5)
    void manageOpensTheArraysManagementApplication() throws Exception
    {
        selectRow("Alpha");
        menu(screen.m_ManageButton);
        // The management window's title names the array. It is disposed so later lookups do not
        // find it.
        Window manager = window("Array Management - Alpha");
        edt(() -> {
            manager.dispose();
            return null;
        });
    }

    @Test
    @Order(6)
    void scriptWindowRunsAScriptAndLoadConfigurationRunsASavedOne() throws Exception
    {
        selectRow("Alpha");
        menu(screen.m_ToolsMenu.m_ExecuteScriptMenuItem);
        Window script = window("Script Editor - Alpha");
        edt(() -> {
            // The first text area takes the script, and the second shows its output.
            find(script, JTextArea.class).get(0).setText("show storagesubsystem;");
            return null;
        });
        click(script, SalsaResource.getString("BUTTON_EXECUTE"));
        await(() -> find(script, JTextArea.class).get(1).getText().startsWith("Storage array: Alpha"));
        edt(() -> {
            script.dispose();
            return null;
        });

        File config = dir.resolve("alpha.cfg").toFile();
        Files.writeString(config.toPath(), "set storagesubsystem userLabel=\"Alpha\";\nshow storagesubsystem;\n");
        // invokeLater, because the menu item opens a modal file chooser that would hold a waiting
        // call until it closes. await then finds the chooser and approves the file.
        SwingUtilities.invokeLater(() -> screen.m_ToolsMenu.m_LoadConfigMenuItem.doClick());
        await(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && !find(w, JFileChooser.class).isEmpty())
                {
                    JFileChooser chooser = find(w, JFileChooser.class).get(0);
                    chooser.setSelectedFile(config);
                    chooser.approveSelection();
                    return true;
                }
            return false;
        });
        // The saved script runs in a Load Configuration window named for the array, and its output
        // must show the array.
        Window load = window("Load Configuration - Alpha");
        await(() -> find(load, JTextArea.class).get(1).getText().contains("Storage array: Alpha"));
        edt(() -> {
            load.dispose();
            return null;
        });
    }

    @Test
    @Order(7)
    void commentShowsInTheTable() throws Exception
    {
        selectRow("Alpha");
        String stored = "a comment stored longer than the sixty characters that one can type in";
        // The dialog must show the stored text whole, whatever its length. Typing then replaces
        // it, and column 4 of Alpha's row must show the new comment.
        treeNode("Alpha").getDomainNode().setDescription(stored);
        menu(screen.m_EditMenu.m_CommentMenuItem);
        Window comment = window("TITLE_EDIT_COMMENT_DIALOG");
        assertEquals(stored, edt(() -> find(comment, JTextField.class).get(0).getText()));
        type(find(comment, JTextField.class).get(0), "rack 4");
        click(comment, SalsaResource.getString("BUTTON_OK"));
        await(() -> "rack 4".equals(screen.getDeviceModel().getDeviceTableModel().getValueAt(row_("Alpha"), 4)));
    }

    static int row_(String name)
    {
        // row without checked exceptions, for use in lambdas.
        try
        {
            return row(name);
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    @Test
    @Order(8)
    void viewMenuSortsTheTable() throws Exception
    {
        // Sorting by name must leave the rows in case-insensitive name order, with at least three
        // rows to compare.
        selectTree(screen.getDeviceModel().getDeviceTreeModel().getRoot());
        menu(screen.m_ViewMenu.m_ByNameMenuItem);
        DeviceTableModel model = screen.getDeviceModel().getDeviceTableModel();
        List<String> names = edt(() -> {
            List<String> list = new ArrayList<>();
            for (int r = 0; r < model.getRowCount(); r++)
                list.add(model.getDeviceNode(r).getDisplayName());
            return list;
        });
        List<String> sorted = new ArrayList<>(names);
        Collections.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, names);
        assertTrue(names.size() >= 3, names.toString());
    }

    @Test
    @Order(9)
    void editMenuOpensTheAlertDialogs() throws Exception
    {
        // The global settings dialog needs no selection; the destinations dialog opens for the
        // selected Alpha.
        menu(screen.m_EditMenu.m_ConfigureMenuItem);
        Window global = window("ALERT_GLOBAL_SETTINGS");
        click(global, SalsaResource.getString("BUTTON_CANCEL"));
        selectRow("Alpha");
        menu(screen.m_EditMenu.m_AlertDestinationsMenuItem);
        Window destinations = window("TITLE_ADD_EDIT_ALERTS_DIALOG");
        click(destinations, SalsaResource.getString("BUTTON_CANCEL"));
    }

    @Test
    @Order(10)
    void statusChangedInTheArrayShowsInTableTreeAndHealthPanel() throws Exception
    {
        // Collects the nodes of every tree change event; the listener is added on the event
        // thread.
        List<Object> changed = new java.util.concurrent.CopyOnWriteArrayList<>();
        edt(() -> {
            screen.getDeviceModel().getDeviceTreeModel().addTreeModelListener(new javax.swing.event.TreeModelListener()
            {
                public void treeNodesChanged(javax.swing.event.TreeModelEvent e)
                {
                    changed.addAll(java.util.Arrays.asList(e.getChildren()));
                }

                public void treeNodesInserted(javax.swing.event.TreeModelEvent e) {}

                public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) {}

                public void treeStructureChanged(javax.swing.event.TreeModelEvent e) {}
            });
            return null;
        });
        standIn.write(ARRAYS.replace("status=3\narray.B", "status=2\narray.B").replace("arrays=C", "arrays=C D")
            + StandIn.array("D", "Delta", "0804", "127.0.8.12") + "array.D.down=127.0.8.12\n"
            + StandIn.array("E", "Echo", "0805", "127.0.8.5").replace("status=3", "status=2"));
        selectTree(screen.getDeviceModel().getDeviceTreeModel().getRoot());
        // Column 2 of Alpha's row must reach the needs-attention value, the tree must report Alpha
        // changed, and the health panel's label must mention attention.
        await(() -> Integer.valueOf(DeviceTableModel.NODE_STATUS_NEEDS_ATTENTION)
            .equals(screen.getDeviceModel().getDeviceTableModel().getValueAt(row_("Alpha"), 2)));
        DeviceNode alpha = treeNode("Alpha");
        await(() -> changed.contains(alpha));
        javax.swing.JLabel health = (javax.swing.JLabel) find(screen.getContentPane(), OverallHealthStatusPanel.class).get(0).getComponent(0);
        await(() -> health.getText().contains("attention"));

        Thread.sleep(1000); // the stand-in starts answering at the new address
        // After Echo is discovered, the health label must start with the count of array nodes
        // whose status is not 3, followed by a space.
        zaltevo.dmv.internal.NodeProvider provider = screen.getDeviceModel().getNodeProvider();
        provider.discoverDevices(java.net.InetAddress.getByName("127.0.8.5"));
        await(() -> health.getText().startsWith(java.util.Arrays.stream(provider.getNodes())
            .filter(n -> n instanceof zaltevo.dmv.internal.SADeviceNode && n.getStatus() != 3).count() + " "));
    }

    @Test
    @Order(11)
    void helpMenuShowsAboutAndHasContentsAndF1() throws Exception
    {
        // A help broker exists and F1 is bound on the root pane. About, found by its text in the
        // Help menu, must show the version.
        assertNotNull(screen.getHelpBroker());
        assertNotNull(screen.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0)));
        AbstractButton about = edt(() -> {
            for (AbstractButton b : find(screen.m_HelpMenu.getPopupMenu(), AbstractButton.class))
                if (b.getText().equals(SalsaResource.getString("MENU_ITEM_ABOUT")))
                    return b;
            return null;
        });
        menu(about);
        Window box = window("TITLE_ABOUT");
        assertTrue(edt(() -> find(box, javax.swing.JLabel.class).stream().anyMatch(l -> l.getText() != null && l.getText().contains(VersionStamp.getVersion()))));
        click(box, javax.swing.UIManager.getString("OptionPane.okButtonText"));
    }

    @Test
    @Order(12)
    void exitSavesThePlaceAndTheStoreForTheNextStart() throws Exception
    {
        // Exit, then a second launch with no arguments. The window must come back at the bounds
        // set here, and Alpha's comment from test 7 must still be in column 4.
        Rectangle place = new Rectangle(60, 50, 700, 450);
        edt(() -> {
            screen.setBounds(place);
            return null;
        });
        menu(screen.m_EditMenu.m_ExitMenuItem);
        await(() -> frame() == null);
        screen = launch();
        assertEquals(place, edt(() -> screen.getBounds()));
        selectTree(screen.getDeviceModel().getDeviceTreeModel().getRoot());
        assertEquals("rack 4", edt(() -> screen.getDeviceModel().getDeviceTableModel().getValueAt(row_("Alpha"), 4)));
    }

    @Test
    @Order(13)
    void aStoreWriteErrorOffersARetryThatSavesOnceTheStoreIsWritable() throws Exception
    {
        // A directory at dmv_01.bin.new blocks the store's write. Adding an unidentified node
        // makes the store write, which raises the error window.
        File blocker = dir.resolve("dmv_01.bin.new/x").toFile();
        blocker.mkdirs();
        screen.getDeviceModel().getNodeProvider().createUnidentifiedNode("127.0.8.98");
        Window failed = window("TITLE_DATASTORE_WRITE_ERROR");
        // Once the blocker is removed, Retry must close the window, and dmv_01.bin, read as
        // ISO-8859-1, must hold the new address.
        blocker.delete();
        blocker.getParentFile().delete();
        click(failed, "Retry");
        await(() -> !failed.isDisplayable());
        assertTrue(new String(Files.readAllBytes(dir.resolve("dmv_01.bin")), "ISO-8859-1").contains("127.0.8.98"));
    }
}
