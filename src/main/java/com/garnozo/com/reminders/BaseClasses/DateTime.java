/*
 * Turns a reminder's stored fields into display text in the default locale. It keeps only a
 * Context for string resources and holds no other state.
 */
package com.garnozo.com.reminders.BaseClasses;

import android.content.Context;

import com.garnozo.com.R;
import com.garnozo.com.reminders.ReminderAlarm;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Date;

/** The texts the reminder screens show for an alarm's date, days and dose times. */
public class DateTime {
    private final Context mContext;

    public DateTime(Context context) {
        mContext = context;
    }

    public String formatDate(ReminderAlarm alarm) {
        // Formats the stored epoch milliseconds in the default locale's medium date style.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(alarm.getDate()));
    }

    /** "Every day", or the short names of the chosen days, Sunday first. */
    public String formatDays(ReminderAlarm alarm) {
        if (alarm.getDays() == ReminderAlarm.EVERY_DAY) return mContext.getString(R.string.reminder_every_day);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed by Calendar day numbers starting at 1, hence i + 1. For
            // example, days = 34 has bits 1 and 5 set and gives Monday and Friday. A value of 0
            // gives an empty string.
            if ((alarm.getDays() & (1 << i)) != 0) {
                days.append(days.length() > 0 ? ", " : "").append(names[i + 1]);
            }
        }
        return days.toString();
    }

    public String formatTime(ReminderAlarm alarm) {
        // Returns the stored times text unchanged.
        return alarm.getTimes();
    }
}
