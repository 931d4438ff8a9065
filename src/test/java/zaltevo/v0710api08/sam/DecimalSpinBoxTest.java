/*
 * Exercises DecimalSpinBox through its public calls only. It checks that values set outside the
 * minimum and maximum are clamped, that stepping moves by the increment, and which typed texts
 * isAcceptableText lets through. The second test swaps the default locale for the duration of the
 * test.
 */
package zaltevo.v0710api08.sam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** Typing into and stepping a decimal spin box. */
class DecimalSpinBoxTest
{
    @Test
    void valuesAreClampedToTheRangeAndTypedTextIsChecked()
    {
        DecimalSpinBox box = new DecimalSpinBox();
        box.setMinimum(2);
        box.setMaximum(10);
        // 25 is above the maximum of 10, so the value is expected to stop at 10, and stepping up
        // from the maximum keeps it there.
        box.setPosition(25);
        assertEquals(10, box.getValue());
        box.increaseValue();
        assertEquals(10, box.getValue());
        box.setPosition(0);
        assertEquals(2, box.getValue());
        // The separator is taken from the default locale, so the typed text matches whatever
        // locale runs the test.
        char dot = new DecimalFormatSymbols().getDecimalSeparator();
        assertTrue(box.isAcceptableText("", 0, "7" + dot + "125"));
        assertFalse(box.isAcceptableText("", 0, "7" + dot + "1256"), "four decimals");
        assertFalse(box.isAcceptableText("", 0, "-3"));
        assertFalse(box.isAcceptableText("", 0, "abc"));
        box.parseValueString("7.5");
        assertEquals(7.5, box.getValue());
        // Unparseable text is expected to give the minimum, 2, rather than keep the earlier 7.5.
        box.parseValueString("junk");
        assertEquals(2, box.getValue());
    }

    @Test
    void halfStepsMoveTheValueAndCommaTextReadsBack()
    {
        Locale locale = Locale.getDefault();
        // Germany's decimal separator is a comma. The finally block restores the old default so
        // that later tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try
        {
            DecimalSpinBox box = new DecimalSpinBox();
            box.setIncrement(0.5);
            box.setPosition(2);
            // With an increment of 0.5, stepping up from 2 is expected to give 2.5, and so is
            // stepping down from 3.
            box.increaseValue();
            assertEquals(2.5, box.getValue());
            box.setPosition(3);
            box.decreaseValue();
            assertEquals(2.5, box.getValue());
            assertTrue(box.isAcceptableText("", 0, "7,125"));
        }
        finally
        {
            Locale.setDefault(locale);
        }
    }
}
