/*
 * Static helpers that turn millisecond values into date, relative-time and duration strings, plus
 * millisecond unit constants. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.garnozo.com.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeHelper {

    public static final int ONE_SECOND = 1000;
    public static final long ONE_MINUTE = ONE_SECOND * 60;
    public static final long ONE_HOUR = ONE_MINUTE * 60;
    public static final long ONE_DAY = ONE_HOUR * 24;
    public static final long ONE_WEEK = ONE_DAY * 7;

    /**
     * Returns the current epoch time in milliseconds, read through a Calendar instance.
     */
    public static long getTimeStamp() {
        return Calendar.getInstance().getTime().getTime();
    }

    public static String getTime(long ts) {
        return DateFormat.format("MMM d, yy h:mm a", ts).toString();
    }

    /**
     * Formats the sum of the two values, so an offset can be added first. For example, passing
     * ONE_DAY as time shows the date one day after ts.
     */
    public static String getTime(long ts, long time) {

        return DateFormat.format("MMM d, yy h:mm a", (ts + time)).toString();
    }

    public static String getFormattedTime(long mils) {

        // Subtracts the whole days so only the hours within the day remain. For example, 90061000
        // ms gives 25 total hours minus 24, which is 1.
        long hours = TimeUnit.MILLISECONDS.toHours(mils)
                - ((int) TimeUnit.MILLISECONDS.toDays(mils) * 24);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(mils)
                - (TimeUnit.MILLISECONDS.toHours(mils) * 60);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(mils)
                - (TimeUnit.MILLISECONDS.toMinutes(mils) * 60);

        // Continuing the 90061000 ms example, this produces "1 d 1 h 01 m 01 s".
        return String.format(Locale.getDefault(), "%d d %d h %02d m %02d s", (int) TimeUnit.MILLISECONDS.toDays(mils),
                hours, minutes, seconds);

    }

    public static String getTime(Context context, long mils) {
        return String.valueOf(DateUtils.getRelativeTimeSpanString(context, mils));
    }

    /**
     * The "Hr" label is used for 0 or 1 hour and "Hrs" for more. For example, 5400000 ms gives 90
     * % 60 = 30 minutes and 1 hour, which is "1 Hr 30m".
     */
    public static String getHours(final long ms) {
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(ms) % 60;
        final long hours = TimeUnit.MILLISECONDS.toHours(ms) % 60;
        return String.format(Locale.US, "%d %s %02dm", hours, hours > 1 ? "Hrs" : "Hr", minutes);
    }

    public static String getDurationTime(long mils) {
        long hours = TimeUnit.MILLISECONDS.toHours(mils)
                - ((int) TimeUnit.MILLISECONDS.toDays(mils) * 24);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(mils)
                - (TimeUnit.MILLISECONDS.toHours(mils) * 60);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(mils)
                - (TimeUnit.MILLISECONDS.toMinutes(mils) * 60);
        // Days are left out, so the hour field restarts after 24. For example, 90061000 ms prints
        // "1:01:01".
        return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);

    }
}
