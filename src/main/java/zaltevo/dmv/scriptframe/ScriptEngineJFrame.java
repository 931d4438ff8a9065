/*
 * Builds a window for one storage array node, with a script editor above a read-only output pane
 * and Open, Save and Execute buttons. Open and Save go through file choosers that start in the
 * last folder used for each and store the newly chosen one; read or write failures are shown in
 * the output pane. Execute binds a client through the array's first answering path on a new
 * thread, runs the script there and hands the text back to the event thread. A load-configuration
 * window opens a file as soon as it is shown and runs it if one was read. On close, the window
 * removes its node from the shared map of open frames.
 */
package zaltevo.dmv.scriptframe;

import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.shared.PreferenceStore;
import zaltevo.v0910api01.sam.scriptengine.ScriptEngine;
import zaltevo.v0910api01.symbol.SYMbolAPIClientV1;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A script window for one storage array: it edits a script, opens and saves script files
 * (remembering their folders), and runs the script, showing its output and errors. A
 * load-configuration window starts by opening a saved configuration and running it.
 */
public class ScriptEngineJFrame extends JFrame
{
    private final SADeviceNode m_Node;

    private final boolean m_ScriptEngineFrame;

    private final JTextArea m_Script = new JTextArea(14, 60);

    private final JTextArea m_Output = new JTextArea(8, 60);

    private final JButton m_Execute = new JButton(SalsaResource.getString("BUTTON_EXECUTE"));

    public ScriptEngineJFrame(SADeviceNode node, boolean scriptEngineFrame, final HashMap openFrames)
    {
        super(MessageFormat.format(SalsaResource.getString(scriptEngineFrame ? "TITLE_SCRIPT_FRAME" : "TITLE_LOAD_CONFIG_FRAME"),
            new Object[] { node.getName() }));
        m_Node = node;
        m_ScriptEngineFrame = scriptEngineFrame;
        m_Script.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        m_Output.setEditable(false);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(m_Script), new JScrollPane(m_Output));
        // The editor gets 70% of any extra height when the window grows.
        split.setResizeWeight(0.7);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(button("BUTTON_OPEN", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                open();
            }
        }));
        buttons.add(button("BUTTON_SAVE", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                save();
            }
        }));
        m_Execute.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                execute();
            }
        });
        buttons.add(m_Execute);
        getContentPane().add(buttons, BorderLayout.NORTH);
        getContentPane().add(split, BorderLayout.CENTER);
        // Disposing on close is what fires windowClosed below, which takes this node out of
        // openFrames; merely hiding the window would not.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent e)
            {
                // Runs only when a file was really read: a cancelled chooser or a failed read
                // returns false, and nothing runs.
                if (!m_ScriptEngineFrame && open())
                    execute();
            }

            public void windowClosed(WindowEvent e)
            {
                openFrames.remove(m_Node);
            }
        });
        pack();
        setLocationByPlatform(true);
    }

    private static JButton button(String key, ActionListener listener)
    {
        JButton button = new JButton(SalsaResource.getString(key));
        button.addActionListener(listener);
        return button;
    }

    /** True for a script window, false for a load-configuration window. */
    public boolean isScriptEngineFrame()
    {
        return m_ScriptEngineFrame;
    }

    private static JFileChooser chooser(String folderKey)
    {
        Object folder = PreferenceStore.getInstance().get(folderKey);
        // With no stored folder, or a value that is not a String, null is passed and the chooser
        // starts in the user's default folder.
        return new JFileChooser(folder instanceof String ? (String) folder : null);
    }

    /** Reads a script file into the editor; false when none was read. */
    boolean open()
    {
        JFileChooser chooser = chooser(PreferenceStore.SCRIPTFRAMELOAD_DIR_KEY);
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return false;
        File file = chooser.getSelectedFile();
        // The folder is stored before reading, so it is remembered even when the read then fails.
        PreferenceStore.getInstance().put(PreferenceStore.SCRIPTFRAMELOAD_DIR_KEY, file.getParent());
        try
        {
            // Reads as UTF-8; a file that is not valid UTF-8 throws an IOException, which is shown
            // in the output pane.
            m_Script.setText(Files.readString(file.toPath()));
            return true;
        }
        catch (IOException e)
        {
            m_Output.setText(e.toString());
            return false;
        }
    }

    void save()
    {
        JFileChooser chooser = chooser(PreferenceStore.SCRIPTFRAMESAVE_DIR_KEY);
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        File file = chooser.getSelectedFile();
        PreferenceStore.getInstance().put(PreferenceStore.SCRIPTFRAMESAVE_DIR_KEY, file.getParent());
        try
        {
            // Writes UTF-8 and replaces any existing file of that name; the chooser does not ask
            // first.
            Files.writeString(file.toPath(), m_Script.getText());
        }
        catch (IOException e)
        {
            m_Output.setText(e.toString());
        }
    }

    /** Runs the script against the array, off the event thread, and shows what it printed. */
    void execute()
    {
        // The text is taken here on the event thread, so edits made while the script runs do not
        // change what runs.
        final String script = m_Script.getText();
        // Stays disabled until the result is shown, so the button cannot start a second run while
        // one is going.
        m_Execute.setEnabled(false);
        m_Output.setText(SalsaResource.getString("MESSAGE_SCRIPT_RUNNING"));
        new Thread("Script " + m_Node.getName())
        {
            public void run()
            {
                // Binding may try each path in turn before one answers, which is why this runs off
                // the event thread.
                SYMbolAPIClientV1 client = m_Node.bindClient();
                final StringBuilder result = new StringBuilder();
                if (client == null)
                    result.append(SalsaResource.getString("MESSAGE_ARRAY_NO_ANSWER"));
                else
                {
                    ScriptEngine engine = new ScriptEngine(client);
                    engine.run(script);
                    result.append(engine.getOutput());
                    for (String error : engine.getErrors())
                        result.append(error).append('\n');
                    // The closing message depends only on whether any error was recorded, not on
                    // what the output says.
                    result.append(SalsaResource.getString(engine.getErrors().isEmpty() ? "MESSAGE_SCRIPT_DONE" : "MESSAGE_SCRIPT_FAILED"));
                }
                // Swing components are touched only on the event thread, hence invokeLater;
                // Execute is re-enabled here even when no client could be bound.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        m_Output.setText(result.toString());
                        m_Execute.setEnabled(true);
                    }
                });
            }
        }.start();
    }
}
