/*
 * Shows the storage arrays managed through only part of their paths and records whether the user
 * asked to add a path. The Add Path button sets the result to 1 before closing. Close, or closing
 * the window any other way, leaves the result at 0, so getResult is meaningful once the dialog has
 * closed.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.SAPathInfo;
import zaltevo.v0910api01.shared.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the storage arrays that are managed through only part of their paths. Its result is 1
 * when the user chooses to add a path now, else 0.
 */
public class IncompletePathDialog extends ParentModalDialog
{
    private int m_Result = 0;

    public IncompletePathDialog(HelpBroker helpBroker, Window parent, SAPathInfo[] paths)
    {
        super(parent);
        setTitle(SalsaResource.getString("TITLE_INCOMPLETE_PATH"));
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(SalsaResource.getString("LABEL_INCOMPLETE_PATH")), BorderLayout.NORTH);
        // The JList shows each SAPathInfo through its toString.
        content.add(new JScrollPane(new JList(paths)), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton add = new JButton(SalsaResource.getString("BUTTON_ADD_PATH"));
        add.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Set before closeWindow, so the value is already in place when the caller reads
                // getResult.
                m_Result = 1;
                closeWindow();
            }
        });
        JButton close = new JButton(SalsaResource.getString("BUTTON_CLOSE"));
        close.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                closeWindow();
            }
        });
        buttons.add(add);
        buttons.add(close);
        // With no HelpBroker, the dialog has neither a Help button nor a help key. With one, both
        // the button and the root pane open the incomplete_path topic.
        if (helpBroker != null)
        {
            JButton help = new JButton(SalsaResource.getString("BUTTON_HELP"));
            helpBroker.enableHelpOnButton(help, "incomplete_path", null);
            helpBroker.enableHelpKey(getRootPane(), "incomplete_path", null);
            buttons.add(help);
        }
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter and the initial focus both go to Close, the choice that leaves the result at 0.
        getRootPane().setDefaultButton(close);
        setInitialFocusTo(close);
        pack();
    }

    public int getResult()
    {
        return m_Result;
    }
}
