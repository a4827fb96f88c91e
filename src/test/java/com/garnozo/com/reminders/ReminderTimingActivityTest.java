/*
 * Checks the 1-to-12 limits of the dose-time screen's plus and minus buttons, and the list it
 * returns through the Up item, starting from the single time passed in the "list" extra.
 */
package com.garnozo.com.reminders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garnozo.com.R;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReminderTimingActivityTest {

    @Test
    public void plusAndMinusKeepOneToTwelveDoseTimesAndUpReturnsThem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReminderTimingActivity.class)
                .putStringArrayListExtra("list", new ArrayList<String>(Collections.singletonList("8 AM")));
        ReminderTimingActivity timing = Robolectric.buildActivity(ReminderTimingActivity.class, intent).setup().get();
        TextView count = (TextView) timing.findViewById(R.id.tvDosage);

        // Minus with one time does nothing, so the count stays at 1.
        timing.findViewById(R.id.ivTimingMinus).performClick();
        assertEquals("1", count.getText().toString());
        // Twelve plus taps from 1 stop at 12, so the cap holds; one minus then gives 11.
        for (int i = 0; i < 12; i++) timing.findViewById(R.id.ivTimingPlus).performClick();
        assertEquals("12", count.getText().toString());
        timing.findViewById(R.id.ivTimingMinus).performClick();
        assertEquals("11", count.getText().toString());

        shadowOf(timing).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(timing).getResultCode());
        // The result keeps the passed-in 8 AM first, and the added times read 10 AM up to index
        // 10.
        ArrayList<String> times = shadowOf(timing).getResultIntent().getStringArrayListExtra("result");
        assertEquals(11, times.size());
        assertEquals("8 AM", times.get(0));
        assertEquals("10 AM", times.get(10));
    }
}
