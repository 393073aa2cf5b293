/*
 * ISO-8601 date helpers: the current instant as text in UTC for the server, and a server date
 * (with or without a trailing Z for UTC; fractions of a second are ignored) read back as a Date,
 * or null when it cannot be read.
 */
package com.altefen.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimestampUtils {
    private TimestampUtils() {
    }

    public static String getISO8601StringForCurrentDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public static Date parseISOString(String isoString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        if (isoString != null && isoString.endsWith("Z"))
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(isoString);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
