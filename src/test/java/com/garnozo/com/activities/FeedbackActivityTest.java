/*
 * Checks, under Robolectric against the stub server, that sending typed feedback from
 * FeedbackActivity ends with the activity finishing and a thank-you toast. setUp stores an API
 * token first, so the request goes out as a signed-in user.
 */
package com.garnozo.com.activities;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.garnozo.com.R;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
        new GlobalSettings(RuntimeEnvironment.getApplication()).setApiToken("token-asha");
    }

    @Test
    public void sendsTheFeedbackAndThanks() throws Exception {
        final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("Booking was easy.");
        activity.findViewById(R.id.btn_send).performClick();
        // The toast is read only once the activity is finishing, since the thanks is expected
        // after the send completes rather than right after the click.
        Stubs.idleUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
    }
}
