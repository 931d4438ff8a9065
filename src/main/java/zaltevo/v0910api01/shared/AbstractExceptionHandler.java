/*
 * Builds a plain-text error report and shows or saves it. initializeReport starts the report with
 * whichever array details were set, addException appends the message, the failed operation and a
 * stack trace, and the result is read with getReport, written by saveReport or shown in a
 * non-blocking details dialog. The setters only take effect at the next initializeReport, so they
 * must be called before it. Otherwise the report keeps growing with each addException call.
 */
package zaltevo.v0910api01.shared;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Collects exceptions into a text report, with the storage array they concern, and shows the
 * report in a details dialog or saves it to a file.
 */
public abstract class AbstractExceptionHandler
{
    public static String EMPTY_STRING = "";

    public static String NEW_LINE = System.getProperty("line.separator");

    /**
     * Starts empty, so addException works without initializeReport, but the report then has no
     * details header.
     */
    private StringBuffer m_Report = new StringBuffer();

    private String m_StorageArrayName;

    private String m_FirmwareVersion;

    private String m_ManagementClass;

    /** Starts the report with the array details set so far. */
    protected void initializeReport()
    {
        // Replaces the buffer, which drops any exceptions added before, and leaves out any detail
        // that is still null.
        m_Report = new StringBuffer();
        if (m_StorageArrayName != null)
            m_Report.append("Storage array: ").append(m_StorageArrayName).append(NEW_LINE);
        if (m_FirmwareVersion != null)
            m_Report.append("Firmware version: ").append(m_FirmwareVersion).append(NEW_LINE);
        if (m_ManagementClass != null)
            m_Report.append("Management class: ").append(m_ManagementClass).append(NEW_LINE);
    }

    protected void setStorageArrayName(String name)
    {
        m_StorageArrayName = name;
    }

    protected void setFirmwareVersion(String version)
    {
        m_FirmwareVersion = version;
    }

    protected void setManagementClass(String className)
    {
        m_ManagementClass = className;
    }

    /**
     * Adds an exception to the report.
     * @param context the message shown to the user
     * @param detail the operation that failed
     */
    public void addException(Exception exception, String context, String detail)
    {
        // A null or empty part adds nothing, so no blank line appears for it.
        if (context != null && context.length() > 0)
            m_Report.append(context).append(NEW_LINE);
        if (detail != null && detail.length() > 0)
            m_Report.append(detail).append(NEW_LINE);
        if (exception != null)
        {
            StringWriter trace = new StringWriter();
            exception.printStackTrace(new PrintWriter(trace));
            // A blank line separates the text above from the trace, and the StringWriter collects
            // everything printStackTrace writes, including the cause chain.
            m_Report.append(NEW_LINE).append(trace);
        }
    }

    public String getReport()
    {
        return m_Report.toString();
    }

    public void saveReport(File file)
    {
        // Overwrites the file. A failure to open or write it is printed to standard error and not
        // passed on, so the caller cannot tell whether the file was saved.
        try (FileWriter out = new FileWriter(file))
        {
            out.write(getReport());
        }
        catch (IOException e)
        {
            System.err.println(e);
        }
    }

    public void showDetailsDialog(Window parent)
    {
        showDetailsDialog(parent, null, null, null);
    }

    public void showDetailsDialog(Window parent, WindowListener listener)
    {
        showDetailsDialog(parent, listener, null, null);
    }

    public void showDetailsDialog(Window parent, String helpId, HelpBroker helpBroker)
    {
        showDetailsDialog(parent, null, helpId, helpBroker);
    }

    /**
     * All three public overloads call this one, passing null for what they lack. The dialog does
     * not block: setVisible returns at once, and the owner stays disabled until OK or the frame's
     * close button disposes the dialog.
     */
    private void showDetailsDialog(Window parent, WindowListener listener, String helpId, HelpBroker helpBroker)
    {
        final ParentModalDialog dialog = new ParentModalDialog(parent);
        dialog.setTitle("Error");
        JTextArea text = new JTextArea(getReport(), 14, 60);
        text.setEditable(false);
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dialog.closeWindow();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(ok);
        // The Help button appears only when both a broker and a topic are given.
        if (helpBroker != null && helpId != null)
        {
            JButton help = new JButton("Help");
            helpBroker.enableHelpOnButton(help, helpId, null);
            buttons.add(help);
        }
        dialog.getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        // Added after the dialog is built and before it is shown, so the listener receives the
        // window events from opening onward, such as the close.
        if (listener != null)
            dialog.addWindowListener(listener);
        dialog.pack();
        dialog.setVisible(true);
    }
}
