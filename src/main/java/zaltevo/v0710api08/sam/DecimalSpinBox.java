package zaltevo.v0710api08.sam;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
* This class is a subclass of BaseSpinBox. A spin box is a text
* field that has buttons for changing the amount in the text
* field.
*
* The accepted values in this spin box are any decimals between given
* values.
*/
public class DecimalSpinBox extends BaseSpinBox
{
   /** The current value. */
   private double m_Value;

   /** The amount by which to increase the value */
   private double m_Increment = 1d;

   /** The minimum value allowed. */
   private double m_MinimumValue;

   /** The maximum value allowed. */
   private double m_MaximumValue = 100d;

   /** The maximum number of digits after the decimal point. */
   private int m_MaxDecimalDigits = 3;

   /** The decimal symbols used for the current locale. */
   private DecimalFormatSymbols m_Symbols = new DecimalFormatSymbols();

   /** The formatter used to format the value. */
   private DecimalFormat m_Formatter = new DecimalFormat();

   /** The character used as the decimal separator. */
   private char m_DecimalSeparator = m_Symbols.getDecimalSeparator();

   /** The minus sign symbol for negative values. */
   private char m_MinusSign =  m_Symbols.getMinusSign();


   /**
    * Constructs a new decimal spin box with a default maximum value of 100.0
    * and default increment value of 1.0.
    */
   public DecimalSpinBox()
   {
      // Equal minimum and maximum fraction digits always show exactly three decimals, for example
      // 5 shows as 5.000.
      m_Formatter.setMinimumFractionDigits(m_MaxDecimalDigits);
      m_Formatter.setMaximumFractionDigits(m_MaxDecimalDigits);
      m_Formatter.setMinimumIntegerDigits(1);
      // No grouping, so 1234.5 shows as 1234.500 and reads back through Double.valueOf.
      m_Formatter.setGroupingUsed(false);

      // m_Value starts at 0, so the box first shows 0.000 and, since the value does not change,
      // fires no change event.
      setPosition(m_Value);
   }


   /**
    * Decreases the value by the increment. <BR>
    * The value will not drop below the minimum value.
    */
   public void decreaseValue()
   {
      //  If the value is smaller than the increment, reset to zero.
      double ceiling;
      // A value below one increment goes to 0, which setPosition then raises to the minimum if the
      // minimum is above 0.
      if (m_Value < m_Increment)
      {
         ceiling = 0d;
      }
      else
      {
         // The result is rounded up to a whole number when that still moves the value down; for
         // example 5.5 with an increment of 1 gives ceil(4.5) = 5, and 3 with 0.5 gives 2.5.
         ceiling = Math.ceil(m_Value - m_Increment);
         if (ceiling >= m_Value)
            ceiling = m_Value - m_Increment;
      }

      //  Finally, set the spin box's value
      setPosition(ceiling);
   }


   /**
    * Returns the current value stored by the spin box.
    * @see #setPosition
    */
   public double getValue()
   {
      // Re-parses the field first, so text typed but not yet committed is clamped and stored
      // before the value is returned.
      parseValueString(m_ValueTextField.getText());
      return m_Value;
   }


   /**
    * Increases the value of the spin box by the increment.
    * The value will not go above the maximum value.
    */
   public void increaseValue()
   {
      // The sum is rounded down to a whole number when that still moves the value up; for example
      // 2.7 with an increment of 1 gives floor(3.7) = 3, and 2 with 0.5 gives 2.5.
      double floor = Math.floor(m_Value + m_Increment);
      setPosition(floor > m_Value ? floor : m_Value + m_Increment);
   }


   /**
    * Validates the inserted text against the format specified for
    * decimal numbers. The inserted text can contain at most
    * m_MaxDecimalDigits of digits after the decimal point.
    * @param fContentsBuffer text entered in the text area
    * @param pos position at which the text has to be inserted
    * @param ins text that has to be inserted in the text area
    * @return true if the text is a decimal number.
    */
   protected boolean isAcceptableText(String fContentsBuffer, int pos, String ins)
   {
      String str = null;
      int dot = -1;
      boolean valid = false;

      StringBuffer buffer = new StringBuffer(fContentsBuffer);
      buffer.insert(pos, ins);

      // A leading separator gets a 0 prepended so the fraction count is measured on text such as
      // 0.5; the text in the field is not changed.
      if (buffer.charAt(0) == m_DecimalSeparator)
      {
         buffer.insert(0, '0');
      }

      str = buffer.toString();
      // Fraction digits are counted from the first separator; for example 12.3456 has 4 after it
      // and is rejected when the limit is 3.
      dot = str.indexOf(m_DecimalSeparator);

      try
      {
         // Double.valueOf accepts only a period as the separator, so the locale's separator is
         // read as one.
         double val = Double.valueOf(str.replace(m_DecimalSeparator, '.')).doubleValue();
         // Any minus sign rejects the text, so negative values can never be typed in; a
         // getMaximumLength of 0 means no length limit.
         if ((str.indexOf(m_MinusSign) == -1) &&
             ((getMaximumLength() == 0) || (str.length() <= getMaximumLength())) &&
             ((dot < 0) || ((str.length()-dot -1) <= m_MaxDecimalDigits)))
         {
            valid = true;
         }
      }
      catch (Exception e)
      {
         valid = false;
      }

      return valid;
   }


   /**
    * Converts the specified string into a double value and
    * sets the value for the spin box.
    * @param valueString decimal value entered in the text area
    * @see #setPosition
    * @see #getValue
    */
   protected void parseValueString(String valueString)
   {
      double val = m_MinimumValue;

      // Empty text takes the minimum value, as does text that does not parse.
      if (valueString.length() > 0)
      {
         try
         {
            val = Double.valueOf(valueString.replace(m_DecimalSeparator, '.'));
         }
         catch (NumberFormatException e)
         {
            val = m_MinimumValue;
         }
      }
      // Goes through setPosition, so parsed values are clamped and listeners are told if the value
      // changed.
      setPosition(val);
   }


   /**
    * Defines the value by which the minimum or maximum values
    * can be reached. When you increase the value, it is
    * incremented by the specified amount and when you decrease
    * the value, it is decremented by this amount.
    * <br>
    * This method must be called inside the swing thread.<br>
    *
    * @param increment amount by which to increment the value (default is 1.0)
    * @see #setPosition
    */
   public void setIncrement(double increment)
   {
      // Not validated; with a zero or negative increment, stepping leaves the current value or
      // moves it the wrong way.
      m_Increment = increment;
   }


   /**
    * Defines the maximum value for this spin box.
    * Once the maximum value is reached, the spin box stops increasing
    * the value.
    * <br>
    * This method must be called inside the swing thread.<br>
    *
    * @param maxVal maximum allowed value of this spin box
    * @see #setPosition
    */
   public void setMaximum(double maxVal)
   {
      // Applied only on the next setPosition; the current value is not re-clamped now.
      m_MaximumValue = maxVal;
   }


   /**
    * Defines the minimum value for this spin box.<br>
    * Once the minimum value is reached, the spin box stops decreasing
    * the value.
    * <br>
    * This method must be called inside the swing thread.<br>
    *
    * @param minVal minimum allowed value of this spin box
    * @see #setPosition
    */
   public void setMinimum(double minVal)
   {
      // Applied only on the next setPosition; the current value is not re-clamped now.
      m_MinimumValue = minVal;
   }


   /**
    * Set the position for this spin box.
    * If the position is less than the minimum value, it is constrained to the
    * minimum value else if the position is more than the maximum value, it
    * is constrained to the maximum value.
    * <br>
    * This method must be called inside the swing thread.<br>
    *
    * @param position value of this spin box's position
    * @see #getValue
    */
   public void setPosition(double position)
   {
      double oldValue = m_Value;

      // No check that the minimum is at most the maximum; if it is not, values below the minimum
      // take the minimum and all others take the maximum.
      if (position < m_MinimumValue)
      {
         m_Value = m_MinimumValue;
      }
      else if (position > m_MaximumValue)
      {
         m_Value = m_MaximumValue;
      }
      else
      {
         m_Value = position;
      }

      // The text is set again even when the value has not changed, so clamped or reformatted input
      // is written back to the field.
      setText(m_Formatter.format(m_Value));

      // Notify the listeners if the value has changed
      if (m_Value != oldValue)
      {
         // Fired after the text is updated, so listeners see the new text.
         fireChangeEvent();
      }
   }

}
