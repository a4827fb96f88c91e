/*
 * Lets the user tick the week days of one reminder and hands the reminder back. onCreate rebuilds
 * the ReminderAlarm from the launching Intent, lists seven day names and ticks the days whose bit
 * is set. The Up button packs the ticks back into a bit mask and returns the alarm's extras in the
 * result Intent. Bit i of the mask always pairs with list position i.
 */
package com.garnozo.com.reminders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garnozo.com.R;

import java.text.DateFormatSymbols;
import java.util.Arrays;

/**
 * Chooses the week days of the reminder passed in (ReminderAlarm extras). Like
 * ReminderTimingActivity, the Up button returns it with RESULT_OK; leaving any other way cancels.
 */
public class ReminderDaysActivity extends AppCompatActivity {
    /**
     * Holds the reminder being edited, from onCreate until the result is sent.
     */
    private ReminderAlarm mAlarm;
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_days);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAlarm = new ReminderAlarm(this);
        mAlarm.fromIntent(getIntent());
        mList = findViewById(R.id.list);
        // getWeekdays leaves index 0 unused and puts names at 1 to 7, starting with Sunday, so the
        // copy holds seven names with Sunday at position 0.
        String[] days = Arrays.copyOfRange(new DateFormatSymbols().getWeekdays(), 1, 8);
        mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, days));
        for (int i = 0; i < 7; i++) {
            // For example, a mask of 5 (binary 101) ticks positions 0 and 2, which are Sunday and
            // Tuesday.
            mList.setItemChecked(i, (mAlarm.getDays() & (1 << i)) != 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            int days = 0;
            for (int i = 0; i < 7; i++) {
                // Ticking Monday and Wednesday (positions 1 and 3) gives 2 + 8 = 10.
                if (mList.isItemChecked(i)) days |= 1 << i;
            }
            // No day chosen keeps the days the reminder had.
            if (days != 0) mAlarm.setDays(days);
            Intent result = new Intent();
            mAlarm.toIntent(result);
            setResult(RESULT_OK, result);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
