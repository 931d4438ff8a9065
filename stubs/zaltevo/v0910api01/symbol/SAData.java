// Stand-in for the storage array's device API (not part of this project): what an array reports of itself.
package zaltevo.v0910api01.symbol;

public class SAData
{
    String m_UserLabel;
    SAIdentifier m_SaId;
    ControllerDescriptor[] m_Controllers;
    String m_FirmwareVersion;
    String m_AppVersion;
    String m_ManagementClassName;
    int m_Status;
    boolean m_FirmwareStaged;
    String m_Event;

    public String getUserLabel()
    {
        return m_UserLabel;
    }

    public SAIdentifier getSaId()
    {
        return m_SaId;
    }

    public ControllerDescriptor[] getControllers()
    {
        return m_Controllers;
    }

    public String getFirmwareVersion()
    {
        return m_FirmwareVersion;
    }

    public String getAppVersion()
    {
        return m_AppVersion;
    }

    public String getManagementClassName()
    {
        return m_ManagementClassName;
    }

    /** 0 initializing, 1 fixing, 2 needs attention, 3 optimal. */
    public int getStatus()
    {
        return m_Status;
    }

    public boolean isFirmwareStaged()
    {
        return m_FirmwareStaged;
    }

    /** The array's newest critical event, "id code text", or null. */
    public String getCriticalEvent()
    {
        return m_Event;
    }
}
