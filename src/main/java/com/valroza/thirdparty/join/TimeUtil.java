/*
 * Thin wrappers over Date and SimpleDateFormat, using the default locale and time zone.
 */
package com.valroza.thirdparty.join;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    public static Date currentTime() {
        return new Date();
    }

    public static String format(Date date, String pattern) {
        // A fresh formatter per call, since SimpleDateFormat must not be shared between threads.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Reads a "yyyy-MM-dd" date as midnight of that day in the default time zone.
     */
    public static Date StringToDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            // An unparsable string becomes an IllegalArgumentException whose message is the input.
            throw new IllegalArgumentException(date, e);
        }
    }
}
