/*
 * Takes the place of a storage array's management application when the array is not supported.
 * Instead of a manager, it shows a message that names the management class, and it runs the
 * shutdown notice when that message closes. setManagementClassName and connectServices must come
 * before showManagementWindow, because their values are read when the message is built and closed.
 */
package zaltevo.dmv.unsupported;

import zaltevo.dmv.SalsaResource;
import zaltevo.shared.DeviceCoupler;
import zaltevo.shared.SALinkPath;
import zaltevo.v0910api01.shared.MessageBox;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

/**
 * Stands for the management application of a storage array whose firmware this program does
 * not manage: it tells the user so.
 */
public class UnsupportedSADeviceCoupler implements DeviceCoupler
{
    private String m_ManagementClassName;

    private Runnable m_ShutdownNotice;

    public void setManagementClassName(String className)
    {
        m_ManagementClassName = className;
    }

    /**
     * The link paths are not needed, since nothing here talks to the array.
     */
    public void initialization(SALinkPath[] linkPaths)
    {
    }

    public void connectServices(Runnable shutdownNotice)
    {
        m_ShutdownNotice = shutdownNotice;
    }

    public void showManagementWindow(final int x, final int y)
    {
        // The box is built and shown later on the Swing event thread, so this call returns at once
        // from any thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                MessageBox box = new MessageBox(null, SalsaResource.getString("STATUS_UNSUPPORTED_ARRAY"),
                    MessageFormat.format(SalsaResource.getString("MESSAGE_UNSUPPORTED_ARRAY"), new Object[] { m_ManagementClassName }),
                    3, 4, 10);
                box.setLocation(x, y);
                box.addWindowListener(new WindowAdapter()
                {
                    public void windowClosed(WindowEvent e)
                    {
                        if (m_ShutdownNotice != null)
                            m_ShutdownNotice.run();
                    }
                });
                box.setVisible(true);
            }
        });
    }
}
