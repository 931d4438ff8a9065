/*
 * Drives the alert dialogs and AlertManager as a user would, building and clicking windows on the
 * event thread. Results are checked against a StandIn array and a local MailAndTrapListener. Text
 * goes in through type, which also fires the key listeners so the dialogs react as they do to
 * typing, and buttons are picked by text in component order. Saved destinations are read back
 * through a new NodeProvider. Test messages and real alerts are checked by the SMTP sessions and
 * trap strings the listener queues, and a failed save by the write-error windows it raises.
 */
package zaltevo.dmv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zaltevo.dmv.internal.AlertSetting;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.StandIn;
import zaltevo.v0910api01.shared.BackgroundTaskComplete;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Alert destinations, test messages and alerts, through the dialogs and AlertManager. */
class AlertsTest
{
    @TempDir
    Path dir;

    /**
     * Walks the whole component tree depth first, so the list follows the order the components
     * appear in. A text filter casts to AbstractButton, so it is only used with button types.
     */
    private static <T extends Component> List<T> find(Container root, Class<T> type, String text)
    {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents())
        {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(find((Container) c, type, text));
        }
        return found;
    }

    /**
     * setText alone fires no key events. The release sent here lets listeners that enable buttons
     * or check input see the new text.
     */
    private static void type(JTextField field, String text)
    {
        field.setText(text);
        KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
        for (KeyListener listener : field.getKeyListeners())
            listener.keyReleased(typed);
    }

    private static void onEdt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Takes the node at the from end of the first item that discovery returns for the address.
     */
    private static SADeviceNode array(NodeProvider provider, String address) throws Exception
    {
        return (SADeviceNode) provider.discoverDevices(InetAddress.getByName(address))[0].getFromNode();
    }

    @Test
    void destinationsSavedByOkAreThereAfterARestart() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.5.11")))
        {
            NodeProvider provider = StandIn.provider();
            AlertManager alerts = new AlertManager(new zaltevo.dmv.internal.DmvDataStore(true), provider);
            AlertManager.setMailServerName("127.0.5.1", true);
            AlertManager.setMailSenderAddr("dmv@example.com", true);
            SADeviceNode node = array(provider, "127.0.5.11");
            // The dialog is created and driven on the event thread, and the future hands it back
            // to the test thread.
            CompletableFuture<AlertUIDialog> dialog = new CompletableFuture<>();
            onEdt(() -> {
                AlertUIDialog d = new AlertUIDialog(null, new JFrame(), node, alerts);
                d.setVisible(true);
                // The fields in order are the mail address, the trap community and the trap
                // address; the first Add belongs to mail and the second to traps.
                List<JTextField> fields = find(d.getContentPane(), JTextField.class, null);
                type(fields.get(0), "ops@example.com");
                find(d.getContentPane(), AbstractButton.class, "Add").get(0).doClick();
                type(fields.get(1), "secret");
                type(fields.get(2), "127.0.5.2");
                find(d.getContentPane(), AbstractButton.class, "Add").get(1).doClick();
                find(d.getContentPane(), AbstractButton.class, "OK").get(0).doClick();
                dialog.complete(d);
            });
            // Waits up to 100 times 50 ms, five seconds, for OK to dispose the dialog before the
            // saved settings are read.
            for (int i = 0; i < 100 && dialog.get().isDisplayable(); i++)
                Thread.sleep(50);

            // A new provider reads the nodes back, and the restored array must hold the mail
            // destination, then the trap destination, in that order.
            DomainNode restored = Arrays.stream(StandIn.provider().getNodes()).filter(node::equals).findFirst().get();
            assertEquals(List.of(new SMTPAlertSetting("ops@example.com"), new SNMPAlertSetting("127.0.5.2", "secret")),
                Arrays.asList(restored.getAlertSettings()));
        }
    }

    @Test
    void globalSettingsAreReadAgainAfterARetriedSaveFailedTwice() throws Exception
    {
        // The data directory is the test's temporary directory. A directory placed at
        // dmv_01.bin.new blocks the store's write there, so OK fails.
        System.setProperty("zaltevo.datadir", dir.toString());
        AlertManager alerts = new AlertManager(new zaltevo.dmv.internal.DmvDataStore(true), StandIn.provider());
        File blocker = dir.resolve("dmv_01.bin.new/x").toFile();
        blocker.mkdirs();
        CompletableFuture<AlertUIGlobal> dialog = new CompletableFuture<>();
        onEdt(() -> {
            AlertUIGlobal g = new AlertUIGlobal(null, new JFrame(), alerts);
            g.setVisible(true);
            List<JTextField> fields = find(g.getContentPane(), JTextField.class, null);
            fields.get(0).setText("127.0.5.1");
            fields.get(1).setText("first@example.com");
            find(g.getContentPane(), AbstractButton.class, "OK").get(0).doClick();
            dialog.complete(g);
        });
        // Retry with the blocker still in place raises the write error again, and that window is
        // cancelled.
        Window failed = MainWindowTest.window("TITLE_DATASTORE_WRITE_ERROR");
        MainWindowTest.click(failed, "Retry");
        MainWindowTest.click(MainWindowTest.window("TITLE_DATASTORE_WRITE_ERROR"), UIManager.getString("OptionPane.cancelButtonText"));
        // With the blocker gone, the dialog that is still open gets a new sender address and OK
        // again. The manager must then hold the second address, not the first.
        blocker.delete();
        blocker.getParentFile().delete();
        onEdt(() -> {
            find(dialog.join().getContentPane(), JTextField.class, null).get(1).setText("second@example.com");
            find(dialog.join().getContentPane(), AbstractButton.class, "OK").get(0).doClick();
        });
        for (int i = 0; i < 100 && dialog.get().isDisplayable(); i++)
            Thread.sleep(50);
        assertEquals("second@example.com", alerts.getMailSenderAddr());
    }

    @Test
    void testMailAndTestTrapReachTheirListeners() throws Exception
    {
        try (StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.5.12"));
             MailAndTrapListener listener = new MailAndTrapListener("127.0.5.1", "127.0.5.2"))
        {
            NodeProvider provider = StandIn.provider();
            AlertManager alerts = new AlertManager(new zaltevo.dmv.internal.DmvDataStore(true), provider);
            AlertManager.setMailServerName("127.0.5.1", true);
            AlertManager.setMailSenderAddr("dmv@example.com", true);
            SADeviceNode node = array(provider, "127.0.5.12");
            onEdt(() -> {
                AlertUIDialog d = new AlertUIDialog(null, new JFrame(), node, alerts);
                d.setVisible(true);
                List<JTextField> fields = find(d.getContentPane(), JTextField.class, null);
                type(fields.get(0), "ops@example.com");
                // The first Test button sends a test mail and the second a test trap, each to the
                // destination typed just before it.
                find(d.getContentPane(), AbstractButton.class, "Test").get(0).doClick();
                type(fields.get(1), "secret");
                type(fields.get(2), "127.0.5.2");
                find(d.getContentPane(), AbstractButton.class, "Test").get(1).doClick();
            });
            // Entry 1 is the sender command and entry 2 the recipient. Entry 4 is the whole
            // message text, which must start with a Date header and contain the test message.
            List<String> session = listener.sessions.poll(10, TimeUnit.SECONDS);
            assertEquals("MAIL FROM: <dmv@example.com>", session.get(1));
            assertEquals("RCPT TO: <ops@example.com>", session.get(2));
            assertTrue(session.get(4).contains(SalsaResource.getString("ALERT_TEST_MESSAGE")));
            assertTrue(session.get(4).startsWith("Date: "));

            // The trap strings come in BER order: the community first, then the array name, with
            // the test message at index 6.
            List<String> trap = listener.traps.poll(10, TimeUnit.SECONDS);
            assertEquals("secret", trap.get(0));
            assertEquals("Array1", trap.get(1));
            assertEquals(SalsaResource.getString("ALERT_TEST_MESSAGE"), trap.get(6));
        }
    }

    @Test
    void arrayAlertGoesToItsOwnAndInheritedDestinationsOnceAndPastARefusedOne() throws Exception
    {
        // A 100 ms status poll brings the array's new event through quickly.
        System.setProperty("zaltevo.statuspoll.ms", "100");
        try (StandIn standIn = new StandIn(dir, StandIn.array("A", "Array1", "0a01", "127.0.5.13"));
             MailAndTrapListener listener = new MailAndTrapListener("127.0.5.1", "127.0.5.2"))
        {
            NodeProvider provider = StandIn.provider();
            CompletableFuture<DMVLogEvent> report = new CompletableFuture<>();
            new AlertManager(new zaltevo.dmv.internal.DmvDataStore(true), provider).addDMVLogListener(report::complete);
            AlertManager.setMailServerName("127.0.5.1", true);
            AlertManager.setMailSenderAddr("dmv@example.com", true);
            SADeviceNode node = array(provider, "127.0.5.13");
            SNMPAlertSetting trap = new SNMPAlertSetting("127.0.5.2", "public");
            // Any command starting with this prefix, here the bad recipient, is answered with 550.
            listener.refuse = "RCPT TO: <bad";
            // The array gets a, the bad address and the trap. getPreferredToNode(2) gets b and the
            // same trap, and its first to-node gets a again.
            node.setAlertSettings(new AlertSetting[] { new SMTPAlertSetting("a@example.com"), new SMTPAlertSetting("bad address@@nowhere"), trap });
            provider.getPreferredToNode(2).setAlertSettings(new AlertSetting[] { new SMTPAlertSetting("b@example.com"), trap });
            provider.getPreferredToNode(2).getToNodes()[0].setAlertSettings(new AlertSetting[] { new SMTPAlertSetting("a@example.com") });
            node.startThreadJoin();
            // The appended event line makes the array report a drive failure at Tray 0, Slot 3.
            standIn.append("array.A.event=1 0x2000 Drive failed. COMPONENT_TYPE: Drive COMPONENT_LOCATION: Tray 0, Slot 3\n");

            // One session carries every recipient: a only once despite two settings, then the
            // refused one, then b. So the refusal does not end the mail, which still goes through
            // DATA and ends with QUIT.
            List<String> session = listener.sessions.poll(10, TimeUnit.SECONDS);
            assertEquals(List.of("RCPT TO: <a@example.com>", "RCPT TO: <bad address@@nowhere>", "RCPT TO: <b@example.com>"),
                session.stream().filter(l -> l.startsWith("RCPT")).toList());
            assertTrue(session.contains("DATA") && session.get(session.size() - 1).equals("QUIT"), session.toString());
            // The refused address is reported through the DMV log listener.
            assertTrue(report.get(10, TimeUnit.SECONDS).getDescription().contains("bad address@@nowhere"));
            // Trap strings 7 and 8 carry the component type and location. No second trap arrives
            // within half a second, so the shared trap setting is sent once.
            List<String> sent = listener.traps.poll(10, TimeUnit.SECONDS);
            assertEquals(List.of("Drive", "Tray 0, Slot 3"), sent.subList(7, 9));
            assertEquals(null, listener.traps.poll(500, TimeUnit.MILLISECONDS));
        }
    }

    @Test
    void refusedRecipientIsReportedAsAnError() throws Exception
    {
        try (MailAndTrapListener listener = new MailAndTrapListener("127.0.5.1", "127.0.5.2"))
        {
            // Every RCPT command is refused.
            listener.refuse = "RCPT";
            CompletableFuture<Exception> failure = new CompletableFuture<>();
            // The callback completes the future with null on success or with the exception on
            // failure. A refused recipient must end as a TestNotifyException with code 24.
            new SMTPTestNotifyThread("dmv@example.com", "nobody@example.com", "hello", InetAddress.getByName("127.0.5.1"),
                new BackgroundTaskComplete()
                {
                    public void done()
                    {
                        failure.complete(null);
                    }

                    public void handleException(Exception e)
                    {
                        failure.complete(e);
                    }
                }, null).start();
            assertEquals(24, ((TestNotifyException) failure.get(10, TimeUnit.SECONDS)).getCode());
        }
    }
}
