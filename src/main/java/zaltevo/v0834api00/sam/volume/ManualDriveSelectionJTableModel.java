/*
 * Builds a three-column Swing table model of drives that can be picked by hand. The constructor
 * sets localized headers and calls setupTableModel, which keeps only usable drives and orders
 * their rows by tray ID, then by slot. getValueAt and getColumnClass read each row's sortable
 * objects. getRenderedObjectAt remaps the column index and reads the row's rendered object
 * instead. A separately set array of volume candidates is held alongside the rows and searched by
 * RAID level.
 */
package zaltevo.v0834api00.sam.volume;

import zaltevo.v0834api00.sam.jal.DriveInfo;
import zaltevo.v0834api00.sam.jal.VolumeCandidateInfo;
import zaltevo.v0834api00.sam.util.WorkaroundJLabel;
import zaltevo.v0834api00.symbol.RAIDLevel;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class ManualDriveSelectionJTableModel extends AbstractTableModel 
{
   
   /**
    * Column indexes used both for headers and for row objects; only 0 to 2 become table columns,
    * since the header array has three entries.
    */
   static final int                          COLUMN_TRAY                = 0;
   static final int                          COLUMN_SLOT                = 1;
   static final int                          COLUMN_CHANNEL             = 2;
   static final int                          COLUMN_ID                  = 3;
   static final int                          COLUMN_CAPACITY            = 4;
   
   /**
    * Equals the header array length, so getColumnCount reports three.
    */
   protected int                             m_NumberOfColumns;
   protected String []                       m_TableColumnHeaders       = null;
   /**
    * Filled once by setupTableModel in tray-then-slot order; it is non-null after construction.
    */
   protected ManualDriveSelectionRow []      m_ManualDriveSelectionRows = null;
   /**
    * Stays null until setVolumeCandidateInfos is called; while it is null, getVolumeCandidateCount
    * returns -1 and lookups return null.
    */
   private VolumeCandidateInfo[]             m_VolumeCandidateInfos     = null;
   
   public ManualDriveSelectionJTableModel( DriveInfo [] DriveInfos )
   {
      m_TableColumnHeaders = new String [ 3 ];
             
      m_TableColumnHeaders[ COLUMN_TRAY ]     = Resource.getString( "MANUAL_DRIVE_SELECTION_JTABLE_TRAY_COLUMN_HEADING" );
      m_TableColumnHeaders[ COLUMN_SLOT ]     = Resource.getString( "MANUAL_DRIVE_SELECTION_JTABLE_SLOT_COLUMN" );
      // Index 2 shares its value with COLUMN_CHANNEL, and getRenderedObjectAt turns that index
      // into COLUMN_CAPACITY when it reads the rendered object.
      m_TableColumnHeaders[ 2 ]               = Resource.getString( "MANUAL_DRIVE_SELECTION_JTABLE_CAPACITY_COLUMN" );
      
      m_NumberOfColumns = m_TableColumnHeaders.length;
      
      setupTableModel( DriveInfos );
   } // ManualDriveSelectionJTableModel( DriveInfo[] DriveInfos )
   

   public Class getColumnClass( int c )
   {
      Object      ObjectAtColumn = null;
      
     // Only the first row's sortable object decides the class reported for the whole column; with
     // no rows, the WorkaroundJLabel class is reported instead.
     if ( ( m_ManualDriveSelectionRows != null ) && ( m_ManualDriveSelectionRows.length > 0 ) )
     {
         ObjectAtColumn = m_ManualDriveSelectionRows[ 0 ].getSortableObject( c );
         return( ObjectAtColumn.getClass() );
     }
     else
     {
        ObjectAtColumn = new WorkaroundJLabel();
        return( ObjectAtColumn.getClass() );
     }
   } // getColumnClass( int c )
   
   public int getColumnCount()
   {
      return( m_NumberOfColumns );
   } // getColumnCount()

   public String getColumnName( int ColumnIndex )
   {
      String      Name = "";
      
      // An index outside the header array yields an empty name rather than an exception.
      if ( ColumnIndex >= 0 && ColumnIndex < m_TableColumnHeaders.length ) 
      {
         Name = m_TableColumnHeaders[ ColumnIndex ];
      }

      return( Name );
   } // getColumnName( int ColumnIndex )   
   
   public DriveInfo getDriveInfoFor( int Row )
   {
      // Row must be in range; an index outside the rows array throws
      // ArrayIndexOutOfBoundsException.
      return( m_ManualDriveSelectionRows[ Row ].getDriveInfo() );
   } // getDriveInfoFor( int Row )
   
   public Object getRenderedObjectAt( int Row, int Column )
   {
      int         RenderColumn;
      
      // The order of the columns produced by the sortable object is
      // different than the renderable object so the equivalent
      // renderable column is needed.
      
      if ( Column == COLUMN_CHANNEL ) RenderColumn = COLUMN_CAPACITY;
      else                            RenderColumn = Column;
      
      // With no row array, or a row outside 0 to length-1, a new empty WorkaroundJLabel is
      // returned instead of indexing the array.
      if ( m_ManualDriveSelectionRows != null && m_ManualDriveSelectionRows.length > Row && Row >= 0 )
      {
         return( m_ManualDriveSelectionRows[ Row ].getRenderedObject( RenderColumn ) );
      }
      else
      {
         return( ( Object )new WorkaroundJLabel() );
      }
   } // getRenderedObjectAt( int Row, int Column )

   public int getRowCount()
   {
      return( m_ManualDriveSelectionRows.length );
   } // getRowCount()
   
    public Object getValueAt( int row, int column )
    {
        // Cell values are the sortable objects, the same ones getColumnClass samples; row and
        // column are not range-checked here.
        return(m_ManualDriveSelectionRows[row].getSortableObject( column ) );
    } // getValueAt( int row, int column )
    
   public int getVolumeCandidateCount()
   {
      // -1 tells a caller that no candidate array was set, which differs from a set but empty
      // array, which gives 0.
      if ( m_VolumeCandidateInfos != null ) return( m_VolumeCandidateInfos.length );
      else                                  return( -1 );
   }

   public VolumeCandidateInfo getVolumeCandidateInfoFor( RAIDLevel raidLevel )
   {
      VolumeCandidateInfo           VolumeCandidate = null;
      
      if ( m_VolumeCandidateInfos != null ) 
      {
         // Linear scan comparing RAID level values; the first candidate whose level value equals
         // raidLevel's is returned, and null if none matches.
         for(int idx = 0, maxidx = m_VolumeCandidateInfos.length; idx < maxidx; ++idx)
         {
            VolumeCandidate = m_VolumeCandidateInfos[idx];
            if(VolumeCandidate.getRaidLevel().getValue() == raidLevel.getValue())
               return VolumeCandidate;
         }
         return( null );
      }
      else                                  return( null );
   } // getVolumeCandidateInfoFor( RAIDLevel raidLevel ) 

   public boolean isEmpty()
   {
      // True exactly when setupTableModel kept no drives.
      if ( getRowCount() != 0 )     return( false );
      else 
      {
         return( true );
      }
   }
   
   public void setVolumeCandidateInfos( VolumeCandidateInfo[] VolumeCandidateInfos ) 
   {
      // The array reference is stored as given, replacing any earlier one.
      m_VolumeCandidateInfos = VolumeCandidateInfos;
   } // setVolumeCandidateInfos( VolumeCandidateInfo[] VolumeCandidateInfos )
   
   protected void setupTableModel( DriveInfo[] DriveInfos )
   {
      // This is a brute force setup for filling the table model.
      
      Vector                  NewRows = new Vector( 10, 10 );
      int                     i,j,
                              NewTrayID, 
                              NewRowTrayID,
                              NewDriveSlot,
                              NewRowDriveSlot;

      // Each drive is filtered, then placed by insertion so that NewRows stays sorted by tray ID
      // and, within a tray, by slot.
      for ( i = 0; i < DriveInfos.length; ++i )
      {
         // A drive is kept only if its status value is not 6, its drive data is valid and it is
         // available.
         if( DriveInfos[i].getStatus().getValue() != 6 && 
             !DriveInfos[i].getInvalidDriveData() &&
             DriveInfos[i].getAvailable())
         {
            NewTrayID = DriveInfos[ i ].getLocationInfo().getTrayInfo().getTrayId();
            
            // Insert the new row before the first row that is greater than the drive it
            // represents or add the new row to the vector if there are no rows that are
            // greater than it.

            for ( j = 0; j < NewRows.size(); ++j )
            {
               DriveInfo            RowDriveInfo = 
                  ( ( ManualDriveSelectionRow )NewRows.elementAt( j ) ).getDriveInfo();
               
               NewRowTrayID = RowDriveInfo.getLocationInfo().getTrayInfo().getTrayId();
                  
               // Example: with rows (tray 1, slot 3) and (tray 2, slot 0), a drive at tray 1, slot
               // 5 passes j=0 because 5 is not below 3, then is inserted at j=1 because tray 1 is
               // below tray 2.
               if ( NewTrayID < NewRowTrayID )
               {
                  NewRows.insertElementAt(new ManualDriveSelectionRow(DriveInfos[i]), j);
                  break;
               }
               else if ( NewTrayID == NewRowTrayID )
               {
                  NewDriveSlot = DriveInfos[ i ].getLocationInfo().getSlot();
                  NewRowDriveSlot = RowDriveInfo.getLocationInfo().getSlot();
                  // The comparison is strict, so a drive with the same tray and slot as an
                  // existing row goes after it, and ties keep their input order.
                  if ( NewDriveSlot < NewRowDriveSlot )
                  {
                     NewRows.insertElementAt(new ManualDriveSelectionRow(DriveInfos[i]), j);
                     break;
                  }
               }
            }

            // After a break, the insert has grown the vector, so j is below its size; j equals the
            // size only when no greater row was found, and then the drive is appended.
            if ( j == NewRows.size() )
            {
               NewRows.addElement(new ManualDriveSelectionRow(DriveInfos[i]));
            }
         }
      }
      
      // Now copy the rows vector to the array.
      
      m_ManualDriveSelectionRows = new ManualDriveSelectionRow[NewRows.size()];
      // The sorted rows become the array the model serves, and the temporary vector is emptied.
      NewRows.copyInto( m_ManualDriveSelectionRows );
      NewRows.removeAllElements();
   }
} // class ManualDriveSelectionJTableModel
