/*
 * Keeps the reminders table and an in-memory copy of its rows in id order. Every insert, update
 * and delete writes to SQLite and then reloads the whole copy, so size and get reflect the table
 * after the last write. The public methods synchronize on the single instance, so no reader sees
 * the list halfway through a reload.
 */
package com.garnozo.com.reminders.BaseClasses;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnozo.com.reminders.ReminderAlarm;

import java.util.ArrayList;
import java.util.List;

/** The saved reminders, kept in SQLite so they outlive the screens and the process; one per application. */
public class DataSource extends SQLiteOpenHelper {
    private static DataSource sInstance;
    private final Context mContext;
    private final List<ReminderAlarm> mAlarms = new ArrayList<ReminderAlarm>();

    public static synchronized DataSource getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A new instance is built if a different application context is passed, so the helper only
        // holds the current application's context.
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new DataSource(application);
        }
        return sInstance;
    }

    private DataSource(Context context) {
        super(context, "reminders.db", null, 1);
        mContext = context;
        load();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows. Booleans are stored as
        // 0 or 1 integers.
        db.execSQL("CREATE TABLE reminders (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, type TEXT,"
                + " dosage TEXT, enabled INTEGER, outdated INTEGER, date INTEGER, occurrence INTEGER,"
                + " days INTEGER, times TEXT)");
    }

    /**
     * Does nothing, so the table is only ever the one onCreate makes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized int size() {
        return mAlarms.size();
    }

    public synchronized ReminderAlarm get(int position) {
        return mAlarms.get(position);
    }

    /** Stores the alarm as a new reminder and gives it its id. */
    public synchronized void insert(ReminderAlarm alarm) {
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed, and that value
        // becomes the alarm's id.
        alarm.setId(getWritableDatabase().insert("reminders", null, alarm.toValues()));
        load();
    }

    /** Stores the alarm over the saved reminder with its id; an alarm not saved yet is left alone. */
    public synchronized void update(ReminderAlarm alarm) {
        getWritableDatabase().update("reminders", alarm.toValues(), "id = ?",
                new String[]{String.valueOf(alarm.getId())});
        load();
    }

    public synchronized void delete(ReminderAlarm alarm) {
        getWritableDatabase().delete("reminders", "id = ?", new String[]{String.valueOf(alarm.getId())});
        load();
    }

    private void load() {
        mAlarms.clear();
        // Ordered by id, so list positions follow the order in which reminders were created.
        Cursor c = getReadableDatabase().query("reminders", null, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                ReminderAlarm alarm = new ReminderAlarm(mContext);
                // fromCursor reschedules weekly reminders, so their dates move forward on every
                // reload.
                alarm.fromCursor(c);
                mAlarms.add(alarm);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            c.close();
        }
    }
}
