/*
 * Formats and parses times. It keeps shared UK-locale formatters for "HH:mm" and two date-time
 * layouts, has helpers that format in Europe/London or the device zone, and has parsers for offset
 * timestamps that return epoch milliseconds. It also does minute arithmetic for durations and
 * countdowns. Several parsers log a failure and return 0; parseDateTime throws ParseException, and
 * parseTimestamp throws IllegalArgumentException for input shorter than 27 characters.
 */
package com.fentarix.rail.android.util;

import com.fentarix.rail.android.app.GAGApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.format.ISODateTimeFormat;

public final class TimeUtils {

    private final static long TWO_HOURS_MILLIS = TimeUnit.HOURS.toMillis(2);

    /**
     * These shared formatters are each fixed to the UK locale and use the device's default time
     * zone.
     */
    public final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.UK);

    public final static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.UK);

    public final static SimpleDateFormat DATE_TIME_SECONDS_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);

    public final static BigDecimal SIXTY = new BigDecimal(60);

    /**
     * Formats in the device's default time zone and locale, with seconds and no zone, for example
     * "2014-04-16T10:22:12".
     */
    public static String formatDateTime(final long time) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        final Date d = new Date();
        d.setTime(time);
        return sdf.format(d);
    }

    public static String formatMillis(long time, String format) {
        return formatDate(new Date(time), format);
    }

    public static String formatTime(long time, String format) {
        return formatMillis(time, format);
    }

    /**
     * A null date gives "". The "HH:mm" pattern reuses the shared UK-locale TIME_FORMAT; any other
     * pattern gets a new formatter in the default locale.
     */
    public static String formatDate(Date date, String format) {
        String result = "";
        if (date != null) {
            SimpleDateFormat formatter;
            if ("HH:mm".equals(format)) {
                formatter = TIME_FORMAT;
            } else {
                formatter = new SimpleDateFormat(format);
            }
            result = formatter.format(date);
        }
        return result;
    }

    /**
     * Parses timestamp of the following format:
     * yyyy-MM-dd'T'HH:mm:ss.SSSZ, means 2014-04-16T10:22:12.531+01:00
     *
     * @return time parsed according current device time zone.
     */
    public static long parseTimestamp(final String timestamp) {
       return parseWithPattern(timestamp, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    private static long parseWithPattern(final String timestamp, final String pattern) {
        final Calendar result = GregorianCalendar.getInstance();
        // Every "Z" becomes "+00:00" so that UTC input goes through the same colon removal, for
        // example "...12.531Z" becomes "...12.531+0000".
        String source = timestamp.replace("Z", "+00:00");
        String timePart;
        try {
            // Drops the colon of the zone offset, where it has one: "+01:00" becomes "+0100".
            timePart = source.charAt(26) == ':' ? source.substring(0, 26) + source.substring(27) : source;
        } catch (IndexOutOfBoundsException ex) {
            // Strings shorter than 27 characters fail the check and surface as
            // IllegalArgumentException.
            throw new IllegalArgumentException(timestamp + " Invalid length of " + timestamp.length() +", expected length 24");
        }
        Date dateToParse = null;
        try {
            dateToParse = new SimpleDateFormat(pattern).parse(timePart);
        } catch (ParseException e) {
            QLog.logError("Unable to parse " + timestamp, e);
        }
        result.setTime(dateToParse);

        return result.getTimeInMillis();
    }

    /**
     * Parses a timestamp such as 2014-04-16T10:22:12.531+01:00 using the pattern
     * yyyy-MM-dd'T'HH:mm:ssZ, dropping the fractional seconds.
     *
     * @return time parsed according current device time zone.
     */
    public static long parseDateTimeWithOffset(final String calendarDate) {
        long result = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        try {
            // Expects a "." before the fractional seconds and a colon inside the offset; the last
            // colon in the string is taken to be the offset's.
            int secondsIndex = calendarDate.lastIndexOf(".");
            int offsetIndex = calendarDate.lastIndexOf(":");
            // For "2014-04-16T10:22:12.531+01:00" this joins "2014-04-16T10:22:12", "+01" and "00"
            // into "2014-04-16T10:22:12+0100". A ParseException leaves the result at 0.
            String offsetCorrected = calendarDate.substring(0, secondsIndex) + calendarDate.substring(offsetIndex - 3, offsetIndex) + calendarDate.substring(offsetIndex + 1);
            result = dateFormat.parse(offsetCorrected).getTime();
        } catch (ParseException e) {
            QLog.logError("Unable to parse " + calendarDate + " using pattern yyyy-MM-dd'T'HH:mm:ssZ", e);
        }
        return result;
    }

    /**
     * @param timestamp displayed using user's timezone.
     * @return timestamp string in London time zone.
     */
    public static String formatLondonDateTime(final long timestamp) {
        return formatLondon(timestamp, "yyyy-MM-dd'T'HH:mm:ss");
    }

    public static long parseDateTime(final String dateTime) throws ParseException {
        return DATE_TIME_FORMAT.parse(dateTime).getTime();
    }

    public static long parseDateTimeSeconds(final String dateTime) {
        long result = 0;
        try {
            result = DATE_TIME_SECONDS_FORMAT.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            QLog.stackTraceToString(e);
        }
        return result;
    }

    /**
     * @param timestamp displayed using user's timezone.
     * @return date string in London time zone.
     */
    public static String formatLondonDate(final long timestamp) {
        return formatLondon(timestamp, "yyyy-MM-dd");
    }

    public static String formatLondon(final long timestamp, final String format) {
        final SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        return formatter.format(new Date(timestamp));
    }

    public static String formatDuration(long start, long end) {
        // Long division truncates to whole minutes before the cast, so 150,000 ms gives 2, shown
        // as "2m".
        int minutes = (int) ((end - start) / 60 / 1000);
        return formatMinutes(minutes);
    }

    public static String formatMinutes(int minutes) {
        GAGApplication.getInstance().getResources();
        final StringBuilder sb = new StringBuilder();
        // Only totals above 60 are split. So 60 gives "60m", 135 gives "2hr 15m" (the floor of
        // 135/60 is 2, remainder 15), and 120 gives "2hr" with no minutes part.
        if (minutes > 60) {
            final BigDecimal value = new BigDecimal(minutes);
            final BigDecimal hours = value.divide(SIXTY, 0, RoundingMode.FLOOR);
            final BigDecimal remainder = value.remainder(SIXTY);
            sb.append(hours.toString());
            sb.append("hr");
            if (remainder.intValue() > 0) {
                sb.append(" ");
                sb.append(remainder.intValue());
                sb.append("m");
            }
        } else {
            sb.append(minutes);
            sb.append("m");
        }

        return sb.toString();
    }

    public static int minutesBetween(final long to_milliseconds,
                                     final long from_milliseconds) {

        int minutes = 0;
        // The subtraction and both divisions run in long arithmetic, so the value is already
        // truncated before it becomes a double: 90,500 ms gives 1. A negative difference returns
        // 0.
        double diff = (to_milliseconds - from_milliseconds) / 60 / 1000;
        if (diff < 0) {
            return minutes;
        } else {
            minutes = (int) diff;
        }
        return minutes;
    }

    /**
     * Converts to seconds, takes the ceiling in minutes and scales back. So 61,000 ms is 61 s, the
     * ceiling of 61/60 is 2, and the result is 120,000; an exact 60,000 stays 60,000.
     */
    public static long roundUpToMinute(final long milliseconds) {
        double diff = milliseconds / 1000.000;
        diff = Math.ceil(diff / 60.00);
        diff = diff * 1000.0 * 60.0;
        return (long) diff;
    }

    /** Time left until the next whole minute; 0 exactly on a minute. */
    public static long millisUntilNextMinute(final long milliseconds) {
        return roundUpToMinute(milliseconds) - milliseconds;
    }

    /**
     * @return true if current time zone for a given calendar is London, UK.
     */
    public static boolean isInLondonTimeZone(final Calendar calendar) {
        // Compares offsets at the calendar's own instant only. Any zone with the same offset at
        // that moment, such as UTC while London is on winter time, also counts as London.
        long time = calendar.getTimeInMillis();
        return calendar.getTimeZone().getOffset(time) == TimeZone.getTimeZone("Europe/London").getOffset(time);
    }

    public static long parseIso(final String dateTimeString) {
        long dateTimeMillis;
        try {
            // An unparseable string is logged as a warning and gives 0, the same value as the
            // epoch itself.
            dateTimeMillis = ISODateTimeFormat.dateTimeParser().parseDateTime(dateTimeString).getMillis();
        } catch (final IllegalArgumentException e) {
            QLog.logWarning("Date format exception for date " + dateTimeString + "\n\n" + e.getMessage());
            dateTimeMillis = 0;
        }
        return dateTimeMillis;
    }
}
