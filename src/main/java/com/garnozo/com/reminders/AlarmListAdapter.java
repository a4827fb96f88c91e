/*
 * Mirrors DataSource's reminders into a ListView and keeps AlarmManager in step. Each change goes
 * to DataSource first and then updateAlarms copies the whole list again, so the rows always match
 * the stored reminders. Scheduling after insert matters because insert assigns the id that
 * operation uses as the PendingIntent request code. update only stores and refreshes and does not
 * touch AlarmManager.
 */
package com.garnozo.com.reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnozo.com.reminders.BaseClasses.AlarmReceiver;
import com.garnozo.com.reminders.BaseClasses.DataSource;
import com.garnozo.com.reminders.BaseClasses.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved reminders of ReminderMainListActivity: title on the first line, dose and times on the
 * second. They are stored through DataSource; a new one has its alarm set, a deleted one has it cancelled.
 */
public class AlarmListAdapter extends BaseAdapter {
    private final Context mContext;
    private final DataSource mDataSource;
    private final DateTime mDateTime;
    /**
     * Copy of DataSource's list as of the last updateAlarms; adapter positions index into it.
     */
    private final List<ReminderAlarm> mAlarms = new ArrayList<ReminderAlarm>();

    public AlarmListAdapter(Context context) {
        mContext = context;
        mDataSource = DataSource.getInstance(context);
        mDateTime = new DateTime(context);
        updateAlarms();
    }

    public void add(ReminderAlarm alarm) {
        mDataSource.insert(alarm);
        // Only enabled reminders that are not outdated get an alarm; RTC_WAKEUP fires at getDate's
        // wall-clock time even if the device sleeps.
        if (alarm.getEnabled() && !alarm.getOutdated()) {
            alarmManager().setExact(AlarmManager.RTC_WAKEUP, alarm.getDate(), operation(alarm));
        }
        updateAlarms();
    }

    public void update(ReminderAlarm alarm) {
        mDataSource.update(alarm);
        updateAlarms();
    }

    public void delete(int position) {
        ReminderAlarm alarm = getItem(position);
        // Cancelling matches any pending broadcast with the same receiver and request code; extras
        // are not compared, so a freshly built intent is enough.
        alarmManager().cancel(operation(alarm));
        mDataSource.delete(alarm);
        updateAlarms();
    }

    /** Reads the saved reminders again. */
    public void updateAlarms() {
        mAlarms.clear();
        for (int i = 0; i < mDataSource.size(); i++) {
            mAlarms.add(mDataSource.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws the rows from the current list without reading DataSource again.
     */
    public void onSettingsUpdated() {
        notifyDataSetChanged();
    }

    /** The same broadcast ReminderMainActivity schedules for the alarm, so either can replace or cancel it. */
    private PendingIntent operation(ReminderAlarm alarm) {
        Intent intent = new Intent(mContext.getApplicationContext(), AlarmReceiver.class);
        alarm.toIntent(intent);
        // The request code is the reminder id cast to int, so each reminder has its own slot.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
        return PendingIntent.getBroadcast(mContext.getApplicationContext(), (int) alarm.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) mContext.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public int getCount() {
        return mAlarms.size();
    }

    @Override
    public ReminderAlarm getItem(int position) {
        return mAlarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The database id, so item ids stay stable when the list is reloaded.
        return mAlarms.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the ListView offers one and only inflates otherwise.
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        // With a new reminder's defaults the second line reads "1.0 dose · 10 AM".
        ReminderAlarm alarm = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(alarm.getTitle());
        ((TextView) row.findViewById(android.R.id.text2)).setText(alarm.getDosage() + " · " + mDateTime.formatTime(alarm));
        return row;
    }
}
