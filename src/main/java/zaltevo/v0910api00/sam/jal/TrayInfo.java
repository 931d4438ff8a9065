/*
 * Holds a tray's number, which drive labels, tables and tray-loss checks compare.
 */
package zaltevo.v0910api00.sam.jal;

/** A drive tray. */
public class TrayInfo
{
    private final int m_TrayId;

    public TrayInfo(int trayId)
    {
        m_TrayId = trayId;
    }

    public int getTrayId()
    {
        return m_TrayId;
    }
}
