// Stand-in for the separate array management application (not part of this project): the class that a
// stand-in array names as its management class. Its window shows the array's name and its management paths;
// closing it tells the program that loaded it.
package zaltevo.v0910api01;

import zaltevo.dmv.internal.SALinkPathImpl;
import zaltevo.shared.DeviceCoupler;
import zaltevo.shared.DeviceCouplerCreationException;
import zaltevo.shared.SALinkPath;
import zaltevo.v0910api01.symbol.ControllerDescriptor;
import zaltevo.v0910api01.symbol.ControllerRef;
import zaltevo.v0910api01.symbol.ReturnCode;
import zaltevo.v0910api01.symbol.SAIdentifier;
import zaltevo.v0910api01.symbol.SYMbolAPIClientV1;

import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Manager implements DeviceCoupler
{
    private SALinkPath[] m_Paths;

    private String m_ArrayName;

    private Runnable m_ShutdownNotice;

    private JFrame m_Frame;

    public void initialization(SALinkPath[] linkPaths) throws DeviceCouplerCreationException
    {
        m_Paths = linkPaths;
        for (SALinkPath path : linkPaths)
        {
            SALinkPathImpl p = (SALinkPathImpl) path;
            try
            {
                SYMbolAPIClientV1 client = new SYMbolAPIClientV1(p.getIPAddress(), 2463, true);
                ControllerDescriptor descriptor = new ControllerDescriptor();
                ControllerRef ref = new ControllerRef();
                ref.setRefToken(p.getControllerRef());
                SAIdentifier id = new SAIdentifier();
                id.setWorldWideName(p.getSAId());
                descriptor.setControllerRef(ref);
                descriptor.setSaId(id);
                if (client.bindToController(descriptor).getValue() == ReturnCode.OK)
                {
                    m_ArrayName = client.getSAData().getUserLabel();
                    return;
                }
            }
            catch (Exception e)
            {
                // try the next path
            }
        }
        throw new DeviceCouplerCreationException("No management path of the array answers");
    }

    public void connectServices(Runnable shutdownNotice)
    {
        m_ShutdownNotice = shutdownNotice;
    }

    public void showManagementWindow(int x, int y)
    {
        SwingUtilities.invokeLater(() -> {
            m_Frame = new JFrame("Array Management - " + m_ArrayName);
            JPanel panel = new JPanel(new GridLayout(0, 1));
            panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
            panel.add(new JLabel("Storage array: " + m_ArrayName));
            for (SALinkPath path : m_Paths)
                panel.add(new JLabel("Path: " + path));
            m_Frame.getContentPane().add(panel);
            m_Frame.addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent e)
                {
                    if (m_ShutdownNotice != null)
                        m_ShutdownNotice.run();
                }
            });
            m_Frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            m_Frame.pack();
            m_Frame.setLocation(x, y);
            m_Frame.setVisible(true);
        });
    }
}
