/*
 * Writes the current date and time with fixed US-locale patterns in the default time zone.
 * getHoursSince joins the two stored strings with a space and parses them with the combined
 * pattern, so both must come from these same patterns.
 */
package apps.birthday.card.stickers.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The premium unlock time is stored as a date string and a time string; this class writes both and
 * tells how many whole hours have passed since them.
 */
public class TimeUtils {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "HH:mm:ss";

    public static String getCurrentDate() {
        // A new formatter on each call, because SimpleDateFormat keeps mutable state and is not
        // thread-safe.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
    }

    /**
     * Whole hours from the stored date and time to now. A value that cannot be read counts as
     * long ago, so the caller asks for a new video.
     */
    public static long getHoursSince(String date, String time) {
        try {
            Date then = new SimpleDateFormat(DATE_FORMAT + " " + TIME_FORMAT, Locale.US)
                    .parse(date + " " + time);
            // Integer division truncates: 90 minutes is 5,400,000 ms, which gives 1. A stored time
            // later than now gives zero or a negative number.
            return (System.currentTimeMillis() - then.getTime()) / (60 * 60 * 1000);
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }
}
