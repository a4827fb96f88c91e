/*
 * Checks the account screen against the stub server: the profile loads into its fields, saving
 * sends and stores a changed name, a token the server rejects signs the user out back to the
 * splash screen, and an email added through the home screen's prompt shows up in the account. The
 * token stored in GlobalSettings before the activity starts decides which stub user answers.
 */
package com.garnozo.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.Signature;
import android.widget.EditText;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.testing.Http;
import com.garnozo.com.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YourAccountActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
    }

    @Test
    public void showsTheProfileSavesChangesAndLeadsToChangePassword() throws Exception {
        final GlobalSettings settings = new GlobalSettings(RuntimeEnvironment.getApplication());
        settings.setApiToken("token-ravi");
        final YourAccountActivity activity = Robolectric.buildActivity(YourAccountActivity.class).setup().get();
        final EditText name = activity.findViewById(R.id.et_name);
        // The profile loads asynchronously; once the name has arrived, the email and phone fields
        // are read right away.
        Stubs.idleUntil(() -> "Ravi Kumar".equals(name.getText().toString()));
        assertEquals("ravi@mail.example", ((EditText) activity.findViewById(R.id.et_email)).getText().toString());
        assertEquals("+919812345678", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());

        activity.findViewById(R.id.btn_change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        name.setText("Ravi K. Sharma");
        activity.findViewById(R.id.btn_save).performClick();
        // Saving finishes the screen with RESULT_OK once the server has answered, and the new name
        // is then both stored locally and held by the server.
        Stubs.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Ravi K. Sharma", settings.getUserName());
        assertTrue(Http.call("https://api.health-app.example/v4/user?token=token-ravi", null)[1].contains("Ravi K. Sharma"));
    }

    @Test
    public void aStaleTokenSignsTheUserOutAndRestartsTheApp() throws Exception {
        final GlobalSettings settings = new GlobalSettings(RuntimeEnvironment.getApplication());
        settings.setApiToken("stale-token");
        settings.setUserName("Someone");
        final YourAccountActivity activity = Robolectric.buildActivity(YourAccountActivity.class).setup().get();
        // The stub rejects this token, so the screen must clear the stored token and user name and
        // restart the app from the splash screen.
        Stubs.idleUntil(() -> settings.getApiToken() == null);
        assertEquals(null, settings.getUserName());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEmailAddedOnTheHomeScreenShowsInTheAccount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a device's package manager knows the installed app's signing certificate
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[] {new Signature("0a0b")};
        GlobalSettings settings = new GlobalSettings(context);
        settings.setApiToken("token-dev");
        settings.setUserId(6);
        // With a token and a user id stored, home shows a dialog on load; its now button opens the
        // email form.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Stubs.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.now).performClick();

        final Dialog form = ShadowDialog.getLatestDialog();
        EditText email = form.findViewById(R.id.email);
        email.setText("dev@mail");
        form.findViewById(R.id.submit).performClick();
        // An address with no dot in its domain is refused with an inline error and the form stays
        // open; adding a top-level domain lets it submit.
        assertEquals("Email Id is not valid", email.getError().toString());
        email.setText("dev@mail.com");
        form.findViewById(R.id.submit).performClick();
        Stubs.idleUntil(() -> !form.isShowing());

        // A fresh account screen loads the profile from the stub, so the email must have been
        // saved on the server and not only in the form.
        YourAccountActivity account = Robolectric.buildActivity(YourAccountActivity.class).setup().get();
        final EditText shown = account.findViewById(R.id.et_email);
        Stubs.idleUntil(() -> "dev@mail.com".equals(shown.getText().toString()));
    }
}
