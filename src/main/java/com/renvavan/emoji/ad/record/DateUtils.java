/*
 * Formats and compares timestamps in the default time zone, using static Calendar and
 * SimpleDateFormat instances shared by every call.
 */
package com.renvavan.emoji.ad.record;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    private static Calendar calendar = new GregorianCalendar();
    private static Calendar otherCalendar = new GregorianCalendar();

    public static String formatDate(long timestamp) {
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * Same day means equal year, month and day-of-year, so two timestamps a few minutes apart
     * across midnight count as different days.
     */
    public static boolean isSameDay(long timeA, long timeB) {
        return isSameFields(timeA, timeB, Calendar.YEAR, Calendar.MONTH, Calendar
                .DAY_OF_YEAR);
    }

    private static boolean isSameFields(long timeA, long timeB, int... fieldArray) {
        calendar.setTimeInMillis(timeA);
        otherCalendar.setTimeInMillis(timeB);

        for(int field : fieldArray) {
            if (calendar.get(field) != otherCalendar.get(field)) {
                return false;
            }
        }
        return true;
    }

}
