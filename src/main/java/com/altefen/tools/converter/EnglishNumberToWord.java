/*
 * Spells a whole number in English words, for amounts on receipts: 1500 gives
 * "one thousand five hundred" and 0 gives "zero".
 */
package com.altefen.tools.converter;

/**
 * Spells a whole number in English words by cutting it into groups of three digits, starting from
 * the lowest. Each group is spelled below a thousand by belowThousand, followed by its scale word
 * from SCALES.
 */
public final class EnglishNumberToWord {
    private EnglishNumberToWord() {
    }

    private static final String[] UNITS = {"", "one", "two", "three", "four", "five", "six", "seven",
            "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen",
            "seventeen", "eighteen", "nineteen"};
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty",
            "seventy", "eighty", "ninety"};
    private static final String[] SCALES = {"", "thousand", "million", "billion", "trillion",
            "quadrillion", "quintillion"};

    public static String convert(long number) {
        if (number == 0)
            return "zero";
        String words = "";
        // Each pass takes the lowest three digits and prepends them. For 1500, the first chunk is
        // 500 and gives "five hundred". The next chunk is 1 at scale 1, which gives "one thousand
        // five hundred". Zero chunks are skipped, so 1000000 gives "one million".
        for (int scale = 0; number > 0; scale++, number /= 1000) {
            int chunk = (int) (number % 1000);
            if (chunk > 0)
                words = (belowThousand(chunk) + (scale > 0 ? " " + SCALES[scale] : "") + " " + words).trim();
        }
        return words;
    }

    private static String belowThousand(int number) {
        String words = number >= 100 ? UNITS[number / 100] + " hundred" : "";
        number %= 100;
        // Numbers below twenty come straight from UNITS. Higher ones join a TENS word and a UNITS
        // word, and trim drops the trailing space, so 40 gives "forty".
        String rest = number < 20 ? UNITS[number] : (TENS[number / 10] + " " + UNITS[number % 10]).trim();
        return (words + " " + rest).trim();
    }
}
