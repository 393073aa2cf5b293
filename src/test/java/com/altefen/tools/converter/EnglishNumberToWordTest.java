/*
 * Checks that EnglishNumberToWord.convert spells integers as lowercase words without "and" or
 * hyphens, from zero up to the millions.
 */
package com.altefen.tools.converter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EnglishNumberToWordTest {

    @Test
    public void spellsAmounts() {
        assertEquals("zero", EnglishNumberToWord.convert(0));
        assertEquals("nineteen", EnglishNumberToWord.convert(19));
        assertEquals("one thousand five hundred", EnglishNumberToWord.convert(1500));
        // The thousands group of 1000001 is zero, so it must add no words.
        assertEquals("one million one", EnglishNumberToWord.convert(1000001));
        assertEquals("one hundred twenty three million four hundred fifty six thousand seven hundred eighty nine",
                EnglishNumberToWord.convert(123456789));
    }
}
