package zaltevo.v0800api05.sam;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Spin box holding a non-negative decimal value clamped to [minimum, maximum] and always shown
 * with exactly three fraction digits.
 */
public class DecimalSpinBox extends BaseSpinBox
{
   private double                 m_Value = 0.0;
   private double                 m_Increment = 1.0;
   private double                 m_MinimumValue = 0.0;
   private double                 m_MaximumValue = 100.0;
   private int                    m_MaxDecimalDigits = 3;
   private DecimalFormatSymbols   m_Symbols = new DecimalFormatSymbols();
   private DecimalFormat          m_Formatter = new DecimalFormat();
   private char                   m_DecimalSeparator = m_Symbols.getDecimalSeparator();
   private char                   m_MinusSign = m_Symbols.getMinusSign();


   public DecimalSpinBox()
   {
      super();

      m_Formatter.setMinimumFractionDigits( m_MaxDecimalDigits );
      m_Formatter.setMaximumFractionDigits( m_MaxDecimalDigits );
      m_Formatter.setMinimumIntegerDigits( 1 );
      m_Formatter.setGroupingUsed( false );
      // Runs the value through the formatter so the field starts out showing "0.000".
      setPosition( m_Value );
   }

   public void decreaseValue()
   {
      double      Position;

      // Below one increment the step goes straight to 0.0, and ceil rounds up to a whole number
      // when that still moves the value down, so 5.5 with increment 1 gives 5.0 rather than 4.5
      // and 3.0 with increment 0.5 gives 2.5.
      Position = m_Value < m_Increment ? 0.0 : 
                 Math.ceil( m_Value - m_Increment );
      if ( Position >= m_Value )
         Position = m_Value - m_Increment;
      setPosition( Position );
   }

   public double getValue()
   {
      // Reparses the field text first so that typed but uncommitted text is clamped and becomes
      // the returned value.
      parseValueString( m_ValueTextField.getText() );
      return( m_Value );
   }

   public void increaseValue()
   {
      // Floor makes a step land on a whole number when that still moves the value up, so 2.7 with
      // increment 1 gives 3.0 and 2.0 with increment 0.5 gives 2.5.
      double      Floor = Math.floor( m_Value + m_Increment );
      setPosition( Floor > m_Value ? Floor : m_Value + m_Increment );
   }

   protected boolean isAcceptableText( String CurrentText,
                                       int    InsertPointIndex,
                                       String TextToInsert )
   {
      boolean           Acceptable = false;
      StringBuffer      FutureStringBuffer;


      // Builds the text the field would hold after the insert, so every check runs on the whole
      // result.
      FutureStringBuffer = new StringBuffer( CurrentText ).insert( InsertPointIndex, TextToInsert );

      // Sometimes we need to insert a leading zero.

      if ( FutureStringBuffer.charAt( 0 ) == m_DecimalSeparator )
      {
         // A leading zero is added only for this check, so that ".5" is tested as "0.5".
         FutureStringBuffer.insert( 0, '0' );
      }

      String            FutureText = FutureStringBuffer.toString();  // The text that will be in the
                                                                     // m_ValueTextField if the input
                                                                     // is acceptable.

      int               DecimalSeparatorIndex = FutureText.indexOf( m_DecimalSeparator );


      try
      {
         Double.valueOf( FutureText.replace( m_DecimalSeparator, '.' ) ).doubleValue();

         // The text parses as a double value.  Now there are several additional
         // criteria that must be met...
         //    no minus sign
         //    total length must not exceed the maximum length, if one is set
         //    the number of decimal digits is less than or equal to the max allowed

         if ( FutureText.indexOf( m_MinusSign ) == -1 &&                                                        // No negative values are allowed.
              ( getMaximumLength() == 0 || FutureText.length() <= getMaximumLength() ) &&                       // The total length is acceptable.
              ( DecimalSeparatorIndex < 0 || FutureText.length() - DecimalSeparatorIndex - 1 <= m_MaxDecimalDigits ) )     // There is no decimal separator or the
                                                                                                               // number of decimal digits is OK.
         {
            Acceptable = true;
         }
      }
      catch ( Exception Ex )
      {
         // Conversion of the new value to a double failed for some reason.
         // We assume it does not parse as a double.
      }

      return( Acceptable );
   }

   protected void parseValueString( String ValueString )
   {
      double      Value = m_MinimumValue;

      // Empty or unparsable text falls back to the minimum, and setPosition then clamps whatever
      // value results.
      if ( ValueString.length() > 0 ) try
      {
         Value = Double.valueOf( ValueString.replace( m_DecimalSeparator, '.' ) ).doubleValue();
      }
      catch ( NumberFormatException Ex )
      {
         Value = m_MinimumValue;
      }

      setPosition( Value );
   }

   public void setIncrement( double Increment )
   {
      m_Increment = Increment;
   }

   public void setMaximum( double MaximumValue )
   {
      m_MaximumValue = MaximumValue;
   }

   public void setMinimum( double MinimumValue )
   {
      m_MinimumValue = MinimumValue;
   }

   public void setPosition( double Position )
   {
      double         OldValue = m_Value;


      if ( Position < m_MinimumValue )
      {
         m_Value = m_MinimumValue;
      }
      else if ( Position > m_MaximumValue )
      {
         m_Value = m_MaximumValue;
      }
      else
      {
         m_Value = Position;
      }

      setText( m_Formatter.format( m_Value ) );

      // Listeners hear only of real changes, so a setPosition that clamps back to the current
      // value stays silent.
      if ( m_Value != OldValue )
      {
         fireChangeEvent();
      }
   }
}
