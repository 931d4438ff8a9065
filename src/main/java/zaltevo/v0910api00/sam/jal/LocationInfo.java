package zaltevo.v0910api00.sam.jal;

/** Where a drive sits: its tray (null when unknown), slot, channel and id on the channel. */
public class LocationInfo
{
    /**
     * Null when the tray is unknown. StorageArrayFacade.tray counts such a drive as tray -1, and
     * DriveInfo.toString shows "?".
     */
    private final TrayInfo m_TrayInfo;

    private final int m_Slot;

    private final int m_Channel;

    private final int m_Id;

    public LocationInfo(TrayInfo trayInfo, int slot, int channel, int id)
    {
        m_TrayInfo = trayInfo;
        m_Slot = slot;
        m_Channel = channel;
        m_Id = id;
    }

    public TrayInfo getTrayInfo()
    {
        return m_TrayInfo;
    }

    public int getSlot()
    {
        return m_Slot;
    }

    public int getChannel()
    {
        return m_Channel;
    }

    public int getId()
    {
        return m_Id;
    }
}
