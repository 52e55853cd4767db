/*
 * Parses server timestamps in "yyyy-MM-dd HH:mm:ss" as UTC and tests whether the current instant
 * falls within a start and end window. Parse failures are swallowed and give null instead of an
 * exception, and a null bound makes the window test return false.
 */
package com.selravan.game.sdk.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    private static final String DEFAULT_SERVER_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String SERVER_UTC_TIME_ZONE = "UTC";

    /**
     * Reads the text as UTC in the default server format.
     */
    public static Date getDateTimeUtc(String date) {
        return getDate(date, DEFAULT_SERVER_DATE_TIME_FORMAT, SERVER_UTC_TIME_ZONE);
    }

    public static Date getDate(String date, String dateFormat, String serverTimeZone) {
        Date result = null;
        // Input that SelravanUtil.isEmpty reports as empty returns null before any formatter is
        // made.
        if (SelravanUtil.isEmpty(date)) {
            return result;
        }

        // A new formatter is made on every call, so no SimpleDateFormat instance is shared between
        // threads.
        DateFormat dfServer = new SimpleDateFormat(dateFormat);
        dfServer.setTimeZone(TimeZone.getTimeZone(serverTimeZone));
        try {
            // Any parse error leaves result null. DateFormat.parse(String) may stop before the end
            // of the text, so trailing characters do not cause a failure.
            result = dfServer.parse(date);
        } catch (Exception ignored) {}

        return result;
    }

    /**
     * Formatting the current time and parsing it back drops the milliseconds, so the result is the
     * current instant rounded down to the whole second. If the reparse fails, it falls back to the
     * unrounded time.
     */
    public static Date getCurrentDateTimeUtc() {
        Date currentDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_SERVER_DATE_TIME_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone(SERVER_UTC_TIME_ZONE));
        String currentDateString = sdf.format(currentDate);
        try {
            currentDate = sdf.parse(currentDateString);
        } catch (Exception ignored) {
            currentDate = new Date();
        }

        return currentDate;
    }

    public static boolean matchTimeOfToday(Date startDateTime, Date endDateTime) {
        if (startDateTime == null || endDateTime == null) {
            return false;
        }

        Date currentDate = DateUtils.getCurrentDateTimeUtc();
        // Both ends are inclusive. A Date compares as epoch milliseconds, so time zone does not
        // affect the result.
        return (startDateTime.getTime() <= currentDate.getTime())
                && (endDateTime.getTime() >= currentDate.getTime());
    }
}
