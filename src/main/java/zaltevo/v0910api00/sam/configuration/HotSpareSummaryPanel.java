package zaltevo.v0910api00.sam.configuration;

import zaltevo.v0910api00.sam.jal.DriveInfo;
import zaltevo.v0910api00.sam.jal.StorageArrayEvent;
import zaltevo.v0910api00.sam.jal.StorageArrayFacade;
import zaltevo.v0910api00.sam.jal.StorageArrayListener;

import java.awt.GridLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Defines the summary for the hot spare view. It shows the number of hot 
 * spares for the storage array and the number of drives 
 * available to become hot spares.
 *
 */
public class HotSpareSummaryPanel extends JPanel implements StorageArrayListener
{
	/**
	 * The JLabel used to display the total number of hot spare drives within  
	 * the storage array and a hot spare drive icon.
	 */
	JLabel m_TotalHotSpareDrivesLabel;
	
	/**
	 * The JLabel used to display the number of hot spare drives that are
	 * not in use (standby hot spare drives) and a corresponding icon.
	 */
	// $JL-I18N$
	JLabel m_StandbyDrivesLabel;
	
	/**
	 * The JLabel used to display the number of hot spare drives that are
	 * currently in use and a corresponding icon next to label. 
	 */
	// $JL-I18N$
	JLabel m_InUseDrivesLabel;
	
	/**
	 * Displays the number of drives that are eligible to become hot spares
	 * but have not been assigned.
	 */
	JLabel m_UnassignedDrivesLabel;
	
	/**
	 * Remember the JAL for use in requests.
	 */
	StorageArrayFacade m_StorageArrayFacade;
	
	/**
	 * The StorageArrayListener event that is responsible for processing events
	 * for this component.
	 */
	StorageArrayListener m_StorageArrayListener;
	
	/**
	 * The number of unassigned drives in the array.
	 */
	int m_NumberUnassignedDrives = 0;
	
	/**
	 * Builds the summary labels from the drives of the storage array.
	 *
	 * @param storageArrayFacade The interface to use to get information for
	 *  the system
	 */
	public HotSpareSummaryPanel(StorageArrayFacade storageArrayFacade)
	{
		// One column with any number of rows, so the four labels stack vertically.
		super(new GridLayout(0, 1));

		int totalHotSparesCount = 0,
                    standbyHotSparesCount = 0,
		    inUseHotSparesCount = 0;
		m_NumberUnassignedDrives = 0;
		DriveInfo[] driveInfoArray = null;

		Object[] args = new Object[1];
	
		// Get drive info array	
		driveInfoArray = storageArrayFacade.getStorageArrayInfo().getDriveInfos();
		// save off the storage array facade
		m_StorageArrayFacade = storageArrayFacade;

		//get total standby and in use for display
		for(int count=0; count < driveInfoArray.length; count++)
		{
			// Every drive lands in at most one count: hot spares are split into in-use and
			// standby, and only other drives can count as unassigned.
			if(driveInfoArray[count].getHotSpare())
			{
				totalHotSparesCount++;
				if(driveInfoArray[count].getSparedForDriveInfo() != null)
				{
					inUseHotSparesCount++;
				}
				else
				{
					standbyHotSparesCount++;
				}
			}
			else if((driveInfoArray[count].getStatus().getValue() != 6) 
					&& (driveInfoArray[count].getVolumeGroupInfo() == null))
			{
				// If we have drives that are not in a volume group, not
				// hot spares and not missing, they must be available for
				// use as hsp.
				m_NumberUnassignedDrives++;
			}
		}

		// One args array is reused for each label and overwritten before every format call.
		args[0] = Integer.toString(totalHotSparesCount);
		m_TotalHotSpareDrivesLabel = new JLabel(MessageFormat.format(
					Resource.getString("HOT_SPARE_SUMMARY_DRIVES_OVERALL") ,
					args),
				Resource.getIcon(this.getClass(),"ICON_HOT_SPARE_TOTAL_DRIVES"),
					SwingConstants.LEADING);

		args[0] = Integer.toString(standbyHotSparesCount);
		// $JL-I18N$
		m_StandbyDrivesLabel = new JLabel(MessageFormat.format(
					Resource.getString("HOT_SPARE_SUMMARY_DRIVES_STANDBY"),
					args),
				Resource.getIcon(this.getClass(),
						"ICON_HOT_SPARE_STANDBY_DRIVES"),
					SwingConstants.LEADING);

		args[0] = Integer.toString(inUseHotSparesCount);
		// $JL-I18N$
		m_InUseDrivesLabel = new JLabel(MessageFormat.format(
					Resource.getString("HOT_SPARE_SUMMARY_DRIVES_INUSE"),
					args),
			Resource.getIcon(this.getClass(), "ICON_HOT_SPARE_IN_USE_DRIVES"),
				SwingConstants.LEADING);

		args[0] = Integer.toString(m_NumberUnassignedDrives);
		// $JL-I18N$
		m_UnassignedDrivesLabel = new JLabel(MessageFormat.format(
					Resource.getString("HOT_SPARE_SUMMARY_DRIVES_UNASSIGNED"),
					args),
			Resource.getIcon(this.getClass(), 
						"ICON_HOT_SPARE_UNASSIGNED_DRIVES"),
				SwingConstants.LEADING);

		Border standbyBorder =
				BorderFactory.createEmptyBorder(0,15,0,0);
		Border defaultTitledEtchedBorder =
				BorderFactory.createTitledBorder(Resource.getString(
						"HOT_SPARE_SUMMARY_BORDER_TITLE"));
		// Add a border for indentation purposes for the labels.
		m_StandbyDrivesLabel.setBorder(standbyBorder);
		m_InUseDrivesLabel.setBorder(standbyBorder);

		// Add the label components to GridLayout panel.
		add(m_TotalHotSpareDrivesLabel);
		add(m_StandbyDrivesLabel);
		add(m_InUseDrivesLabel);
		add(m_UnassignedDrivesLabel);
		setBorder(defaultTitledEtchedBorder);

	} // End constructor


	/**
 	 * Updates the values displayed on each label. Call back method from
	 * the StorageArrayEvent System Configured() event sequence.
 	 */
	private void updateDriveLabels()
	{
		DriveInfo[] driveInfoArray;	
		int totalHotSparesCount = 0,
					standbyHotSparesCount = 0,
					inUseHotSparesCount = 0;
		// The unassigned count is reset before recounting, so a refresh reports the current total
		// instead of adding to the old one.
		m_NumberUnassignedDrives = 0;

		Object[] args = new Object[1];
	
		// Get drive info array	
		driveInfoArray = m_StorageArrayFacade.getStorageArrayInfo().getDriveInfos();

		//get total standby and in use for display
		for(int count=0; count < driveInfoArray.length; count++)
		{
			if(driveInfoArray[count].getHotSpare())
			{
				totalHotSparesCount++;
				if(driveInfoArray[count].getSparedForDriveInfo() != null)
				{
					inUseHotSparesCount++;
				}
				else
				{
					standbyHotSparesCount++;
				}
			}
			else if((driveInfoArray[count].getStatus().getValue() != 6)
					&& (driveInfoArray[count].getVolumeGroupInfo() == null))
			{
				// If we have drives that are not in a volume group, not
				// hot spares and not missing, they must be available for
				// use as hsp.
				m_NumberUnassignedDrives++;
			}
		}

		args[0] = Integer.toString(totalHotSparesCount);
		m_TotalHotSpareDrivesLabel.setText(MessageFormat.format(
					Resource.getString("HOT_SPARE_SUMMARY_DRIVES_OVERALL"),
					args));

		args[0] = Integer.toString(standbyHotSparesCount);
		m_StandbyDrivesLabel.setText(MessageFormat.format(
					Resource.getString("HOT_SPARE_SUMMARY_DRIVES_STANDBY") ,
					args));

		args[0] = Integer.toString(inUseHotSparesCount);
		m_InUseDrivesLabel.setText(MessageFormat.format(
					Resource.getString("HOT_SPARE_SUMMARY_DRIVES_INUSE"),
					args));

		args[0] = Integer.toString(m_NumberUnassignedDrives);
		m_UnassignedDrivesLabel.setText(MessageFormat.format(
					Resource.getString("HOT_SPARE_SUMMARY_DRIVES_UNASSIGNED"),
					args));
		
	}
	
	/**
	 * Event handler for Storage Array Event notifications. This method will
	 * process the StorageArrayEvent objects for events related to changes in
	 * the storage array configuration. If it is one of those events, the
	 * labels are updated on the event dispatch thread.
	 *
	 * @param JALEvent A Storage Array event representing the Storage Array 
	 *  		action that was taken.
	 */
	public void notify(StorageArrayEvent JALEvent)
	{
		// Only event type 0 refreshes the labels; every other type is ignored.
		switch(JALEvent.getEventType())
		{
			case 0: 	
				// The refresh is posted to the event dispatch thread because notify can be called
				// from another thread and Swing labels must be updated there.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						updateDriveLabels();
					}
				});
				break;
			default:
				break;
		}
		
	}


	/**
	 * Returns the number of unassigned drives in the array
	 *
	 * @return int number of drives available to become hot spares
	 */
	int getNumberOfUnassignedDrives()
	{
		// The value reflects the latest count from construction or the last refresh.
		return m_NumberUnassignedDrives;		
	}
} // End: HotSpareSummaryPanel
