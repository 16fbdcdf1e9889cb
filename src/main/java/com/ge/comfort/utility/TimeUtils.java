/*
 * Parses and formats time strings in one ISO-like pattern and reads the clock time zone from
 * ClockSyncForComfort. The shared isoDateFormat is cloned before each use, since SimpleDateFormat
 * holds mutable state and is not safe to share across threads. Failures are swallowed: parsing
 * gives null, conversion returns its input, the date string is empty and the time zone is null.
 */
package com.ge.comfort.utility;

import com.ge.comfort.applianceUi.ClockSyncForComfort;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * The 'Z' is a quoted literal, so no offset is parsed or written; the zone comes only from
     * setTimeZone on each clone.
     */
    public static final SimpleDateFormat isoDateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

    public static Date parseIsoDate(String date) {
        Date result = null;

        try {
            // No zone is set on this clone, so the text is read in the device default zone, not
            // UTC.
            result = ((SimpleDateFormat)isoDateFormat.clone()).parse(date);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String convertToLocalTime(String utcTime) {
        String result = utcTime;

        try {
            SimpleDateFormat timeParser = (SimpleDateFormat) isoDateFormat.clone();
            timeParser.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date updateTime = timeParser.parse(utcTime);

            SimpleDateFormat timeFormatter = (SimpleDateFormat) isoDateFormat.clone();
            // Example: 12:00:00.000 read as UTC comes out as 07:00:00.000 for a clock zone at UTC
            // minus five, still ending in the literal Z.
            timeFormatter.setTimeZone(TimeZone.getTimeZone(ClockSyncForComfort.getInstance().getTimezone().timezoneId));
            result = timeFormatter.format(updateTime);
        } catch (Exception e) {
        }

        return result;
    }

    public static String getCurrentDateString() {
        String result = "";
        try {
            Date currentDate = new Date();
            // Gives the abbreviated weekday, full month name, day and year, in the default locale,
            // for the current moment in the clock's zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EE, MMMM d, yyyy");
            dateFormat.setTimeZone(TimeZone.getTimeZone(ClockSyncForComfort.getInstance().getTimezone().timezoneId));
            result = dateFormat.format(currentDate);

        } catch (Exception e){
        }
        return result;
    }

    public static TimeZone getClockTimeZone() {
        TimeZone result = null;

        try {
            // TimeZone.getTimeZone yields GMT for an unknown id rather than failing, so null comes
            // back only if reading the clock's zone throws.
            result = TimeZone.getTimeZone(ClockSyncForComfort.getInstance().getTimezone().timezoneId);
        } catch (Exception e){
        }
        return result;
    }
}
