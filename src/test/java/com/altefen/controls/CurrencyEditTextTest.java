/*
 * Checks an amount field on a bare Robolectric activity: text typed in is shown grouped, with two
 * decimals and a currency sign, and is read back as a number. Values set by code follow the chosen
 * currency.
 */
package com.altefen.controls;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.altefen.tools.CurrencySymbols;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrencyEditTextTest {

    private CurrencyEditText amountField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new CurrencyEditText(activity, Robolectric.buildAttributeSet().build());
    }

    @Test
    public void typedAmountIsShownGroupedAndReadBackClean() {
        CurrencyEditText field = amountField();
        field.setText("1234567.891");
        // 1234567.891 is cut to two decimals, 1,234,567.89, and takes the N sign because no
        // currency was set.
        assertEquals("N1,234,567.89", field.getText().toString());
        assertEquals(1234567.89, field.getCleanDoubleValue(), 0.001);

        field.setText("");
        // Empty text reads back as 0.
        assertEquals(0, field.getCleanDoubleValue(), 0);
    }

    @Test
    public void valuesSetByCodeWithoutSymbol() {
        CurrencyEditText field = amountField();
        field.setCurrency(CurrencySymbols.NONE);
        field.setValue(250000.5);
        // 250000.5 gets a second decimal and grouping but no sign once the currency is NONE.
        assertEquals("250,000.50", field.getText().toString());
        field.setValue("100000.00");
        assertEquals(100000, field.getCleanDoubleValue(), 0);
    }
}
