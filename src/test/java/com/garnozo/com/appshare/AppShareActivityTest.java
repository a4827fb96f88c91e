/*
 * Checks the share screen: its text and the shared intent carry a code made from the stored user,
 * and each share adds Health Cash points in GlobalSettings up to a cap of 1000. The user and the
 * starting points are stored before the activity is built.
 */
package com.garnozo.com.appshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.helpers.GlobalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppShareActivityTest {

    @Test
    public void sharingSendsTheCodeAndEarnsPointsUpToTheMaximum() {
        GlobalSettings settings = new GlobalSettings(RuntimeEnvironment.getApplication());
        settings.setUserName("Asha Verma");
        settings.setUserId(1);
        settings.setTotalPoints(850);
        AppShareActivity activity = Robolectric.buildActivity(AppShareActivity.class).setup().get();
        // The expected code follows from the name and the user id 1 stored above.
        assertTrue(((TextView) activity.findViewById(R.id.tv_share_text)).getText().toString().contains("ASHA1"));

        activity.findViewById(R.id.btn_share).performClick();
        // Sharing goes through a chooser that wraps the send intent, whose text must carry the
        // code too.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("ASHA1"));
        // One share adds 100, so 850 becomes 950.
        assertEquals(950, settings.getTotalPoints());

        activity.findViewById(R.id.btn_share).performClick();
        // A second share would reach 1050, but the total stops at 1000 and the label shows the
        // capped value.
        assertEquals(1000, settings.getTotalPoints());
        assertEquals("Health Cash: 1000", ((TextView) activity.findViewById(R.id.tv_points)).getText().toString());

        // the points are kept with the code: a later visit shows them
        AppShareActivity again = Robolectric.buildActivity(AppShareActivity.class).setup().get();
        // Sharing again at the cap leaves 1000, and the new screen shows it.
        again.findViewById(R.id.btn_share).performClick();
        assertEquals("Health Cash: 1000", ((TextView) again.findViewById(R.id.tv_points)).getText().toString());
    }
}
