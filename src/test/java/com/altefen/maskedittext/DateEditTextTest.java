/*
 * Checks DateEditText under Robolectric: a field built with the ##/##/#### mask attribute turns
 * typed text into a day/month/year string, isDateValid() refuses impossible or incomplete dates,
 * and getSelectedDate() gives the parsed date.
 */
package com.altefen.maskedittext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class DateEditTextTest {

    /**
     * Each call builds a fresh activity and field, so no test sees text left by another.
     */
    private DateEditText dateField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new DateEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mask, "##/##/####").build());
    }

    @Test
    public void typedDigitsFollowTheMaskAndGiveTheDate() {
        DateEditText field = dateField();
        // The letter is dropped and the eight digits fill the mask slots in order: 29, 02, 2020.
        field.setText("2902a2020");
        assertEquals("29/02/2020", field.getText().toString());
        assertTrue(field.isDateValid());
        assertEquals("2020-02-29", new SimpleDateFormat("yyyy-MM-dd").format(field.getSelectedDate()));
    }

    @Test
    public void impossibleOrIncompleteDatesAreRefused() {
        DateEditText field = dateField();
        // Covers a non-leap 29 February, a 31st of April, an out-of-range day and month, a
        // two-digit year and no text at all; the same field is reused for each.
        for (String text : new String[]{"29/02/2021", "31/04/2020", "39/19/0000", "01/02/20", ""}) {
            field.setText(text);
            assertFalse(text, field.isDateValid());
        }
    }

    @Test
    public void aFieldMadeInCodeChecksItsDateToo() {
        // Built without an attribute set, so no mask comes from XML; the date check is still
        // expected to work.
        DateEditText field = new DateEditText(Robolectric.buildActivity(Activity.class).setup().get());
        field.setText("29/02/2020");
        assertTrue(field.isDateValid());
    }
}
