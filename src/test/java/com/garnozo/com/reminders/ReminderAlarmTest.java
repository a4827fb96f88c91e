package com.garnozo.com.reminders;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    @Test
    public void fromIntentOfToIntentCopiesEveryField() {
        Intent given = new Intent()
                .putExtra("alarm_id", 7L).putExtra("alarm_title", "Insulin").putExtra("alarm_type", "Other")
                .putExtra("alarm_dosage", "2.5 dose").putExtra("alarm_enabled", false)
                .putExtra("alarm_outdated", true).putExtra("alarm_date", 1234567890L)
                .putExtra("alarm_occurrence", ReminderAlarm.ONCE).putExtra("alarm_days", 0x22)
                .putExtra("alarm_times", "7 AM , 9:30 PM");
        ReminderAlarm alarm = new ReminderAlarm(RuntimeEnvironment.getApplication());
        alarm.fromIntent(given);
        Intent copy = new Intent();
        alarm.toIntent(copy);

        Bundle expected = given.getExtras();
        assertEquals(expected.keySet(), copy.getExtras().keySet());
        for (String key : expected.keySet()) {
            assertEquals(key, expected.get(key), copy.getExtras().get(key));
        }
    }
}
