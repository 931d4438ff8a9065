/*
 * Runs the manual hot spare assignment as a background task, then picks which dialog the user sees
 * next. The constructor marks the coverage dialog with the manual task before any work runs, so
 * whichever path follows shows the right task text.
 */
package zaltevo.v0910api00.sam.configuration;

import zaltevo.v0910api00.sam.jal.DriveInfo;
import zaltevo.v0910api00.sam.jal.ManagementOperationFailedException;
import zaltevo.v0910api00.sam.jal.StorageArrayFacade;
import zaltevo.v0910api00.sam.util.BackgroundTaskAdapter;

import java.awt.Window;
import java.awt.event.WindowEvent;

/**
 * Makes the drives selected in the options dialog hot spares, then shows the coverage; a
 * refused assignment (code 12) goes back to the options.
 */
public class AssignHotSparesTask extends BackgroundTaskAdapter
{
    private final Window m_OptionsDialog;

    private final HotSpareCoverageDialog m_CoverageDialog;

    private final StorageArrayFacade m_Facade;

    private final DriveInfo[] m_Drives;

    public AssignHotSparesTask(Window optionsDialog, HotSpareCoverageDialog coverageDialog, StorageArrayFacade facade, DriveInfo[] drives)
    {
        super(optionsDialog);
        m_OptionsDialog = optionsDialog;
        m_CoverageDialog = coverageDialog;
        m_Facade = facade;
        m_Drives = drives;
        coverageDialog.setCurrentTask(HotSpareCoverageDialog.MANUAL_ASSIGN_HS_TASK);
    }

    public void performOp() throws Exception
    {
        m_Facade.assignDrivesAsHotSpares(m_Drives);
    }

    public void success()
    {
        // Sending WINDOW_CLOSING, rather than just hiding the dialog, lets the options dialog's
        // own closing listeners run. The coverage dialog then reads the new coverage as it shows.
        m_OptionsDialog.dispatchEvent(new WindowEvent(m_OptionsDialog, WindowEvent.WINDOW_CLOSING));
        m_CoverageDialog.setVisible(true);
    }

    public void handleException(Exception e)
    {
        super.handleException(e);
        // Only return code 12 reopens the options dialog so the selection can be changed; any
        // other failure still shows the coverage.
        if (e instanceof ManagementOperationFailedException && ((ManagementOperationFailedException) e).getJALReturnCode().getValue() == 12)
            m_OptionsDialog.setVisible(true);
        else
            m_CoverageDialog.setVisible(true);
    }
}
