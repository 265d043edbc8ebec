/*
 * Turns millisecond spans into readable English and converts between Calendar values and date
 * strings with SimpleDateFormat. elapsedTimeString picks the largest unit that fits and appends
 * only the smaller units that are nonzero, and prettyPrintTime(long) reuses it by measuring from
 * zero. The timestamp getters format the current moment in the default zone. All parseCalendar
 * overloads end in the three-argument form, which fills in the default zone or a pattern with a
 * numeric offset. No state is shared, since every call builds its own formatter.
 */
package oracle.communications.inventory.nso.nfvi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * A set of utility methods to support date and time operations
 *
 */
public class TimeUtils {

    /*
     * text tokens used by the class for formatting strings
     */
    private static final String TEXT_MILLIS = "milliseconds";
    private static final String TEXT_SECOND = "second";
    private static final String TEXT_SECONDS = "seconds";
    private static final String TEXT_MINUTE = "minute";
    private static final String TEXT_MINUTES = "minutes";
    private static final String TEXT_HOUR = "hour";
    private static final String TEXT_HOURS = "hours";

    /**
     * Return a formatted string of elapsed time in a human
     * readable form.
     *
     * @param startTime start time
     * @param endTime   end time
     * @return a string with delta between two timestamps
     *         converted to larger units of time.
     */
    public static String elapsedTimeString(final long startTime, final long endTime) {
        long elapsed = 0;
        long min = 0;
        long sec = 0;
        long millis = 0;
        long hour = 0;
        final StringBuffer buf = new StringBuffer();
        // If endTime precedes startTime the difference is negative, falls into the first branch
        // and is printed as negative milliseconds.
        elapsed = endTime - startTime;
        // MILLI SECONDS
        if (elapsed < 1000L) {
            buf.append(elapsed + " " + TEXT_MILLIS);
        } else if (elapsed < 60000L) {
            sec = elapsed / 1000L;
            millis = elapsed % 1000L;

            buf.append(sec);
            // The singular form is used only for exactly one whole second: 1000 gives "1 second",
            // while 1500 gives "1.500 seconds".
            if (sec == 1 && millis == 0) {
                buf.append(" " + TEXT_SECOND);
            } else {
                if (millis != 0) {
                    // Zero padding keeps the fraction correct: 1050 ms prints "1.050", not "1.50".
                    buf.append("." + String.format("%03d", millis));
                }

                buf.append(" " + TEXT_SECONDS);
            }
        } else if (elapsed < 3600000L) {
            min = elapsed / 60000L;
            // For 125500 ms this gives min 2, sec 5, millis 500, so the text is "2 minutes and
            // 5.500 seconds".
            sec = (elapsed % 60000L) / 1000L;
            millis = (elapsed % 60000L) % 1000L;
            buf.append(min + " ");
            if (min == 1) {
                buf.append(TEXT_MINUTE);
            } else {
                buf.append(TEXT_MINUTES);
            }
            // A whole number of minutes omits the seconds part, so 120000 gives just "2 minutes".
            if (sec > 0 || millis > 0) {
                buf.append(" and ");
                buf.append(sec);

                if (sec == 1 && millis == 0) {
                    buf.append(" " + TEXT_SECOND);
                } else {
                    if (millis != 0) {
                        buf.append("." + String.format("%03d", millis));
                    }

                    buf.append(" " + TEXT_SECONDS);
                }
            }
        } else {
            // For 3661001 ms: remainder after hours 61001, so min 1, sec 1, millis 1, printing "1
            // hour, 1 minute, 1.001 seconds".
            hour = elapsed / 3600000L;
            min = (elapsed % 3600000L) / 60000L;
            sec = ((elapsed % 3600000L) % 60000L) / 1000L;
            millis = ((elapsed % 3600000L) % 60000L) % 1000L;
            buf.append(hour + " ");
            if (hour == 1) {
                buf.append(TEXT_HOUR);
            } else {
                buf.append(TEXT_HOURS);
            }
            if (min > 0 || sec > 0 || millis > 0) {
                // Zero minutes are skipped while seconds still show, so 3605000 gives "1 hour, 5
                // seconds".
                if (min != 0) {
                    buf.append(", " + min + " ");
                    if (min == 1) {
                        buf.append(TEXT_MINUTE);
                    } else {
                        buf.append(TEXT_MINUTES);
                    }
                }
                if (sec > 0 || millis > 0) {
                    buf.append(", " + sec);

                    if (sec == 1 && millis == 0) {
                        buf.append(" " + TEXT_SECOND);
                    } else {
                        if (millis != 0) {
                            buf.append("." + String.format("%03d", millis));
                        }

                        buf.append(" " + TEXT_SECONDS);
                    }
                }
            }
        }
        return buf.toString();
    }

    /**
     * Return a formatted string of an elapsed time in a human
     * readable form.
     *
     * @param duration length of time to format
     * @return a string representation of the timestamp in
     *         larger units of time.
     */
    public static String prettyPrintTime(long duration) {
        // Starting from zero makes the duration itself the elapsed value.
        return elapsedTimeString(0, duration);
    }

    public static String getTimeZone() {
        // Passing true asks for the daylight-saving name of the zone, whether or not daylight time
        // is in effect now.
        return Calendar.getInstance().getTimeZone().getDisplayName(true, TimeZone.SHORT);
    }

    public static String getTimestampString(final String format) {
        // The current time is rendered in the default time zone.
        final SimpleDateFormat dateformat = new SimpleDateFormat(format);
        return dateformat.format(Calendar.getInstance().getTime());
    }


    public static String getTimestampString() {
       // This pattern carries no zone designator, so the text alone does not identify the instant.
       return getTimestampString("yyyy-MM-dd'T'HH:mm:ss.SSS");
    }

    public static String getSimpleTimestampString() {
       return getTimestampString("yyyyMMddHHmmss");
    }

    public static String prettyPrintTime(final Calendar cal) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // Using the calendar's own zone makes the printed fields and the Z offset match that
        // calendar, not the JVM default.
        format.setTimeZone(cal.getTimeZone());
        return format.format(cal.getTime());
    }

    public static Calendar parseCalendar(final String str) throws ParseException {
        return parseCalendar(str, TimeZone.getDefault(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    public static Calendar parseCalendar(final String str, final TimeZone tz) throws ParseException {
        return parseCalendar(str, tz, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    public static Calendar parseCalendar(final String str, final String format) throws ParseException {
        return parseCalendar(str, TimeZone.getDefault(), format);
    }

    public static Calendar parseCalendar(final String str, final TimeZone tz, final String format) throws ParseException {
        final SimpleDateFormat dateformat = new SimpleDateFormat(format);
        dateformat.setTimeZone(tz);
        final Calendar cal = Calendar.getInstance();
        // Pattern letter Z expects a numeric offset, so a trailing literal "Z" is rewritten to
        // "+0000" first, turning "2015-04-02T15:36:10Z" into "2015-04-02T15:36:10+0000". Setting
        // the zone afterwards changes only how fields are reported, not the parsed instant.
        cal.setTime(dateformat.parse(str.replaceAll("Z$", "+0000")));
        cal.setTimeZone(tz);
        return cal;
    }

    public static void  main(final String[] args) {
        try {
           final String date = "2015-04-02T15:36:10Z";

            // The sample has no milliseconds, so a pattern without .SSS is needed or parsing would
            // throw ParseException.
            final Calendar cal = parseCalendar(date, TimeZone.getDefault(), "yyyy-MM-dd'T'HH:mm:ssZ");
            System.err.println(TimeUtils.prettyPrintTime(cal));
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


}
