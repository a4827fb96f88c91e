/*
 * Lists dose time strings and lets the user replace one through a time picker. The adapter writes
 * straight into the same ArrayList it displays, so a picked time changes the caller's list as well
 * as the row.
 */
package com.garnozo.com.reminders;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Shows the dose times of ReminderTimingActivity's list itself; tapping one picks another time for it. */
public class TimingListAdapter extends ArrayAdapter<String> {
    private final ArrayList<String> mTimes;

    public TimingListAdapter(Context context, ArrayList<String> times) {
        super(context, android.R.layout.simple_list_item_1, times);
        mTimes = times;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // The listener is set on every bind, so a recycled row always edits the position it now
        // shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at 10:00 in 12-hour mode, not at the row's current time.
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        Calendar time = Calendar.getInstance();
                        time.set(Calendar.HOUR_OF_DAY, hour);
                        time.set(Calendar.MINUTE, minute);
                        // Whole hours drop the minutes, so 8:00 becomes "8 AM" and 8:30 becomes
                        // "8:30 AM"; Locale.US keeps the AM/PM marker in English.
                        mTimes.set(position, new SimpleDateFormat(minute == 0 ? "h a" : "h:mm a", Locale.US)
                                .format(time.getTime()));
                        notifyDataSetChanged();
                    }
                }, 10, 0, false).show();
            }
        });
        return row;
    }
}
