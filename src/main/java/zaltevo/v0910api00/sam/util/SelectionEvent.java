package zaltevo.v0910api00.sam.util;

import zaltevo.v0910api00.sam.jal.DriveInfo;

/** The drives selected in the array's physical view. */
public class SelectionEvent
{
    private final DriveInfo[] m_Drives;

    public SelectionEvent(DriveInfo[] drives)
    {
        m_Drives = drives;
    }

    public DriveInfo[] getDrives()
    {
        // Returns the array given to the constructor, not a copy.
        return m_Drives;
    }
}
