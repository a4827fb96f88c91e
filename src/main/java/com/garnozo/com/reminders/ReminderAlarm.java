/*
 * Holds one reminder and converts it to and from Intent extras, ContentValues and Cursor rows
 * using the same ten fields. schedule derives date from times and days. It parses each "h[:mm]
 * AM/PM" time, moves it forward to the next allowed day after now, and keeps the earliest. It runs
 * on construction, after setDays and setTimes, and whenever a weekly row is read.
 */
package com.garnozo.com.reminders;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One medicine reminder. It travels between the screens as Intent extras (toIntent / fromIntent)
 * and is kept by DataSource. The date is the next time one of the dose times falls on a chosen day.
 */
public class ReminderAlarm {
    /** Occurrences: a single date, or the chosen days of every week. */
    public static final int ONCE = 0, WEEKLY = 1;
    /** Days: bit i is Calendar.SUNDAY + i. */
    public static final int EVERY_DAY = 0x7f;
    /**
     * Group 1 is the hour, group 2 the optional minutes and group 3 AM or PM. "8 AM , 2 PM" gives
     * two matches, while "14:00" gives none.
     */
    private static final Pattern TIME = Pattern.compile("(\\d{1,2})(?::(\\d{2}))?\\s*([AaPp][Mm])");

    /**
     * 0 until DataSource.insert assigns the row id.
     */
    private long id;
    private String title = "";
    private String reminderType = "Medicine";
    private String dosage = "1.0 dose";
    private boolean enabled = true;
    private boolean outdated;
    /**
     * Epoch milliseconds of the next firing.
     */
    private long date;
    private int occurrence = WEEKLY;
    private int days = EVERY_DAY;
    private String times = "10 AM";

    public ReminderAlarm(Context context) {
        schedule();
    }

    public void toIntent(Intent intent) {
        intent.putExtra("alarm_id", id);
        intent.putExtra("alarm_title", title);
        intent.putExtra("alarm_type", reminderType);
        intent.putExtra("alarm_dosage", dosage);
        intent.putExtra("alarm_enabled", enabled);
        intent.putExtra("alarm_outdated", outdated);
        intent.putExtra("alarm_date", date);
        intent.putExtra("alarm_occurrence", occurrence);
        intent.putExtra("alarm_days", days);
        intent.putExtra("alarm_times", times);
    }

    public void fromIntent(Intent intent) {
        // Each read falls back to the current value, so a missing extra keeps the field's default.
        id = intent.getLongExtra("alarm_id", id);
        title = orElse(intent.getStringExtra("alarm_title"), title);
        reminderType = orElse(intent.getStringExtra("alarm_type"), reminderType);
        dosage = orElse(intent.getStringExtra("alarm_dosage"), dosage);
        enabled = intent.getBooleanExtra("alarm_enabled", enabled);
        outdated = intent.getBooleanExtra("alarm_outdated", outdated);
        date = intent.getLongExtra("alarm_date", date);
        occurrence = intent.getIntExtra("alarm_occurrence", occurrence);
        days = intent.getIntExtra("alarm_days", days);
        times = orElse(intent.getStringExtra("alarm_times"), times);
    }

    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("type", reminderType);
        values.put("dosage", dosage);
        values.put("enabled", enabled);
        values.put("outdated", outdated);
        values.put("date", date);
        values.put("occurrence", occurrence);
        values.put("days", days);
        values.put("times", times);
        return values;
    }

    /** Reads a row written from toValues; a weekly reminder's date moves on to its next time. */
    public void fromCursor(Cursor c) {
        // getColumnIndexOrThrow throws if a column is missing, and DataSource's load closes the
        // cursor in that case.
        id = c.getLong(c.getColumnIndexOrThrow("id"));
        title = c.getString(c.getColumnIndexOrThrow("title"));
        reminderType = c.getString(c.getColumnIndexOrThrow("type"));
        dosage = c.getString(c.getColumnIndexOrThrow("dosage"));
        enabled = c.getInt(c.getColumnIndexOrThrow("enabled")) != 0;
        outdated = c.getInt(c.getColumnIndexOrThrow("outdated")) != 0;
        date = c.getLong(c.getColumnIndexOrThrow("date"));
        occurrence = c.getInt(c.getColumnIndexOrThrow("occurrence"));
        days = c.getInt(c.getColumnIndexOrThrow("days"));
        times = c.getString(c.getColumnIndexOrThrow("times"));
        // A once-only reminder keeps its stored date unchanged.
        if (occurrence == WEEKLY) schedule();
    }

    /** Sets date to the next of the dose times ("8 AM", "2:30 PM") that falls on a chosen day. */
    private void schedule() {
        // A once-only reminder may fall on any day of the week.
        int allowed = occurrence == WEEKLY ? days : EVERY_DAY;
        // With no day chosen, the day-advancing loop below could never stop, so date is left as it
        // was.
        if (allowed == 0) return;
        Calendar now = Calendar.getInstance();
        long next = 0;
        Matcher m = TIME.matcher(times);
        while (m.find()) {
            Calendar c = (Calendar) now.clone();
            boolean pm = m.group(3).equalsIgnoreCase("PM");
            // "12 AM" gives hour 0, "12 PM" gives 12, and "2:30 PM" gives 14:30.
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(1)) % 12 + (pm ? 12 : 0));
            c.set(Calendar.MINUTE, m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            // Moves forward a day at a time until the time is after now and on an allowed day. For
            // example, on Wednesday at 15:00, "2 PM" with days = 2 (Monday only) steps from
            // Wednesday 14:00 to Monday 14:00.
            while (!c.after(now) || (allowed & (1 << (c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY))) == 0) {
                c.add(Calendar.DATE, 1);
            }
            // Keeps the earliest of all the parsed times.
            if (next == 0 || c.getTimeInMillis() < next) next = c.getTimeInMillis();
        }
        // If no time in the text matches, date is left unchanged.
        if (next != 0) date = next;
    }

    private static String orElse(String value, String otherwise) {
        return value != null ? value : otherwise;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReminderType() {
        return reminderType;
    }

    public void setReminderType(String reminderType) {
        this.reminderType = reminderType;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getOutdated() {
        return outdated;
    }

    public long getDate() {
        return date;
    }

    public int getOccurence() {
        return occurrence;
    }

    public int getDays() {
        return days;
    }

    /** Chooses the days of the week (see EVERY_DAY), which makes the reminder weekly. */
    public void setDays(int days) {
        this.days = days;
        occurrence = WEEKLY;
        schedule();
    }

    public String getTimes() {
        return times;
    }

    /** The dose times as the screen shows them, e.g. "8 AM , 2 PM". */
    public void setTimes(String times) {
        this.times = times;
        // Recomputes date at once from the new text.
        schedule();
    }
}
