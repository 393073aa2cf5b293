/*
 * Amount input. As the user types it shows the amount with its currency symbol (the naira sign N
 * unless setCurrency says otherwise), thousands grouped and at most two decimals, e.g.
 * N1,234,567.50. getCleanDoubleValue reads the number back without symbol and grouping, 0 when
 * the field is empty.
 */
package com.altefen.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.altefen.maskedittext.MaskEditText;
import com.altefen.tools.CurrencySymbols;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CurrencyEditText extends MaskEditText {
    private CurrencySymbols currency = CurrencySymbols.NAIRA;

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrency(CurrencySymbols currency) {
        this.currency = currency;
        setText(cleanText());
    }

    public void setValue(double value) {
        setValue(String.format(Locale.US, "%.2f", value));
    }

    public void setValue(String value) {
        setText(value);
    }

    public double getCleanDoubleValue() {
        String clean = cleanText();
        return clean.isEmpty() || clean.equals(".") ? 0 : Double.parseDouble(clean);
    }

    private String cleanText() {
        return clean(getText() == null ? "" : getText().toString());
    }

    /**
     * Keeps the digits and the first decimal point with at most two digits after it.
     */
    private String clean(String text) {
        String digits = text.replaceAll("[^0-9.]", "");
        int point = digits.indexOf('.');
        if (point < 0)
            return digits;
        String decimals = digits.substring(point + 1).replace(".", "");
        return digits.substring(0, point + 1) + decimals.substring(0, Math.min(2, decimals.length()));
    }

    @Override
    protected String format(String text) {
        String clean = clean(text);
        if (clean.isEmpty())
            return "";
        int point = clean.indexOf('.');
        String whole = point < 0 ? clean : clean.substring(0, point);
        String grouped = whole.isEmpty() ? "0" : new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(new BigInteger(whole));
        return currency.getSymbol() + grouped + (point < 0 ? "" : clean.substring(point));
    }
}
