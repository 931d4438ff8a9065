package zaltevo.dmv;

import zaltevo.v0910api01.shared.DoubleIcons;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Class DeviceTableStatusRenderer renders device status fields
 * in a device model table.
 *
 * The class displays the status as an icon with text. When firmware
 * is staged for a device, the status icon is combined with a
 * firmware-ready icon.
 *
 * @see DoubleIcons
 */
public class DeviceTableStatusRenderer extends DefaultTableCellRenderer
{
	/** Spacing value between rows */
	private static final int ROW_SEPARATOR_SPACE = 4;

	/**
	 * An icon of a storage array used for the icon when the storage array
	 * status is optimal (normal operating).
	 */
	private Icon m_ArrayImage = null;
	
	/**
	 * A storage array image with an icon representing staged firmware
	 */
	private Icon m_ArrayWithFWReadyImage = null;
	
	/**
	 * An icon used for the condition when a storage array needs attention.
	 */
	private Icon m_NeedsAttnImage = null;
	
	/**
	 * A needs-attention image with an icon representing staged firmware
	 */
	private Icon m_NeedsAttnWithFWReadyImage = null;

	/**
	 * An icon of a storage array used for the icon when the storage array
	 * status is fixing.
	 */
	private Icon m_FixingImage = null;
	
	/**
	 * A fixing image with an icon representing staged firmware
	 */
	private Icon m_FixingWithFWReadyImage = null;

	
	/**
	 * An icon representing staged firmware
	 */
	private Icon m_StagedReadyImage = null;
	
	/**
	 * An icon used when the status is unknown.
	 */
	private Icon m_UnidentifiedImage = null;

	/** An icon of an unsupported array */
	private Icon m_UnsupportedArrayImage = null;
	
	/**
	 * An icon displayed when the device is unresponsive.
	 */
	private Icon m_UnresponsiveImage = null;
	
	/**
	 * An icon displayed when the array is initializing
	 */
	private Icon m_InitializingImage = null;

	/**
	 * An initializing image with an icon representing staged firmware
	 */
	private Icon m_InitializingWithFWReadyImage = null;


	// Cached status messages to display 
	/** Optimal status text */
	private String m_OptimalMsg = null;
	
	/** Needs attention status text */
	private String m_NeedsAttentionMsg = null;
	
	/** Fixing status text */
	private String m_FixingMsg = null;
	
	/** Unresponsive status text */
	private String m_UnresponsiveMsg = null;
	
	/** Unknown status text */
	private String m_UnknownStatusMsg = null;
	
	/** Unsupported array status text */
	private String m_UnsupportedArrayMsg = null;
	
	/** Initializing status text */
	private String m_InitializingMsg = null;
	
	/**
	 * Instantiate a DeviceTableStatusRenderer
	 */
	public DeviceTableStatusRenderer()
	{
		// Load icons; firmware-ready variants place the staged icon with alignment 1
		m_StagedReadyImage = SalsaResource.getIcon( 
				this.getClass(), 
				"ICON_STORAGE_ARRAY_FIRMWARE_READY" );
		// Each plain icon is loaded before the combined icon that wraps it, so every DoubleIcons
		// gets a loaded base image.
		m_ArrayImage = SalsaResource.getIcon( 
			this.getClass(), 
			"ICON_STORAGE_ARRAY_OPTIMAL" );
		// The combined icons are built once here and reused for every cell.
		m_ArrayWithFWReadyImage = new DoubleIcons( m_ArrayImage, 
				m_StagedReadyImage, 
				1 );
		m_NeedsAttnImage = SalsaResource.getIcon( 
			this.getClass(), 
			"ICON_STORAGE_ARRAY_NEEDS_ATTENTION" );
		m_NeedsAttnWithFWReadyImage = new DoubleIcons( m_NeedsAttnImage, 
				m_StagedReadyImage, 
				1 );
		m_FixingImage = SalsaResource.getIcon( 
			this.getClass(), 
			"ICON_STORAGE_ARRAY_FIXING" );
		m_FixingWithFWReadyImage = new DoubleIcons( m_FixingImage, 
				m_StagedReadyImage, 
				1 );
		m_UnidentifiedImage = SalsaResource.getIcon(
			this.getClass(), "ICON_UNIDENTIFIED_DEVICE" );
		m_UnresponsiveImage = SalsaResource.getIcon( 
			this.getClass(), 
			"ICON_STORAGE_ARRAY_NO_RESPONSE" );
		m_UnsupportedArrayImage = SalsaResource.getIcon( 
			this.getClass(), 
			"ICON_UNSUPPORTED_ARRAY" );
		m_InitializingImage = SalsaResource.getIcon( 
			this.getClass(), 
			"ICON_INITIALIZATION" );
		m_InitializingWithFWReadyImage = new DoubleIcons( m_InitializingImage, 
				m_StagedReadyImage, 
				1 );
		
		// load status strings
		m_OptimalMsg = SalsaResource.getString( "STATUS_OPTIMAL" );
		// Status text is looked up once per renderer, so drawing a cell does no resource lookups.
		m_NeedsAttentionMsg = SalsaResource.getString( "STATUS_NEEDS_ATTENTION" );
		m_FixingMsg = SalsaResource.getString( "STATUS_FIXING" );
		m_UnresponsiveMsg = SalsaResource.getString( "STATUS_UNRESPONSIVE" );
		m_UnknownStatusMsg = SalsaResource.getString( "STATUS_UNKNOWN" );
		m_UnsupportedArrayMsg = SalsaResource.getString( "STATUS_UNSUPPORTED_ARRAY" );
		m_InitializingMsg = SalsaResource.getString( "STATUS_INITIALIZING" );
	}
	
	/**
	 * Display the device status as an icon and text.
	 * @param table JTable displaying the cell to be rendered
	 * @param value the table data at this cell
	 * @param isSelected
	 * @param hasFocus
	 * @param rowIndex
	 * @param columnIndex
	 * @return the render component
	 * */
	public Component getTableCellRendererComponent( JTable table,
			Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex )
	{
		// super implementation
		super.getTableCellRendererComponent( table, value, 
			isSelected, hasFocus, rowIndex, columnIndex );

		// this is the cell's contents. it's the status
		int status;
		
		// if there's no value then fall through to the NODE_STATUS_UNKNOWN case
		if( value == null )
			status = DeviceTableModel.NODE_STATUS_UNKNOWN;
		else	// it's not null, so it's an Integer
			status = ((Integer)value).intValue();

		// we need to pick the right icon to show and the right string to display.
		// the Integer <value> contains an index that we switch on to do this
		switch( status ) {
		// A firmware-staged status shows the same text as its plain status. Only the icon differs,
		// combining the status image with the staged-firmware image.
		case DeviceTableModel.NODE_STATUS_INITIALIZING_WITH_FW_READY:
			setIcon( m_InitializingWithFWReadyImage );
			setText( m_InitializingMsg );
			break;
			
		case DeviceTableModel.NODE_STATUS_INITIALIZING:
			setIcon( m_InitializingImage );
			setText( m_InitializingMsg );
			break;

		case DeviceTableModel.NODE_STATUS_FIXING_WITH_FW_READY:
			setIcon( m_FixingWithFWReadyImage );
			setText( m_FixingMsg );
			break;
			
		case DeviceTableModel.NODE_STATUS_FIXING:
			setIcon( m_FixingImage );
			setText( m_FixingMsg );
			break;
			
		case DeviceTableModel.NODE_STATUS_NEEDS_ATTENTION_WITH_FW_READY:
			setIcon( m_NeedsAttnWithFWReadyImage );
			setText( m_NeedsAttentionMsg );
			break;
			
		case DeviceTableModel.NODE_STATUS_NEEDS_ATTENTION:
			setIcon( m_NeedsAttnImage );
			setText( m_NeedsAttentionMsg );
			break;
			
		case DeviceTableModel.NODE_STATUS_OPTIMAL_WITH_FW_READY:
			setIcon( m_ArrayWithFWReadyImage );
			setText( m_OptimalMsg );
			break;

		case DeviceTableModel.NODE_STATUS_OPTIMAL:
			setIcon( m_ArrayImage );
			setText( m_OptimalMsg );
			break;

		// Both unresponsive values share one icon and one text, so staged firmware is not shown
		// for an unresponsive device.
		case DeviceTableModel.NODE_STATUS_UNRESPONSIVE:
		case DeviceTableModel.NODE_STATUS_UNRESPONSIVE_WITH_FW_READY:
			setIcon( m_UnresponsiveImage );
			setText( m_UnresponsiveMsg );
			break;
			
		case DeviceTableModel.NODE_STATUS_UNSUPPORTED:
			setIcon( m_UnsupportedArrayImage );
			setText( m_UnsupportedArrayMsg );
			break;
		
		// Null cells arrive here through the check above. Any non-null value must be an Integer,
		// or the cast above throws ClassCastException.
		case DeviceTableModel.NODE_STATUS_UNKNOWN:
		// Values outside 0 to 11 are also shown as unknown.
		default:
			setIcon( m_UnidentifiedImage );
			setText( m_UnknownStatusMsg );
		}

		// The same component is reused for every cell, so every branch sets both the icon and the
		// text to avoid showing stale values from another row.
		return this;
	}
	
} // class DeviceTableStatusRenderer
