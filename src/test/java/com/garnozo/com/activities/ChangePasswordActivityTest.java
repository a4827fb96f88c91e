/*
 * Drives the change-password screen through its three fields and its button against the stub API.
 * A correct change finishes the screen and replaces the stored token. A confirmation mismatch is
 * flagged on the field. A wrong current password shows a dialog and leaves the token alone.
 */
package com.garnozo.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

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
public class ChangePasswordActivityTest {
    private GlobalSettings settings;

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
        settings = new GlobalSettings(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a fresh screen on each call and clicks change at once; any request it makes finishes
     * later, so callers wait with idleUntil.
     */
    private static ChangePasswordActivity change(String current, String fresh, String confirm) {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_current_password)).setText(current);
        ((EditText) activity.findViewById(R.id.et_new_password)).setText(fresh);
        ((EditText) activity.findViewById(R.id.et_confirm_password)).setText(confirm);
        activity.findViewById(R.id.btn_change).performClick();
        return activity;
    }

    @Test
    public void changesThePasswordAndKeepsTheNewToken() throws Exception {
        settings.setApiToken("token-kabir");
        final ChangePasswordActivity activity = change("secret4", "kabir44", "kabir44");
        Stubs.idleUntil(activity::isFinishing);
        // The new token must differ from the old one and be accepted by the user endpoint, and the
        // new password must log in; both checks go straight to the stub with Http.call, whose
        // index 0 is the status code.
        assertNotEquals("token-kabir", settings.getApiToken());
        assertEquals("200", Http.call("https://api.health-app.example/v4/user?token=" + settings.getApiToken(), null)[0]);
        assertEquals("200", Http.call("https://api.health-app.example/v4/user/login",
                "{\"phone\":\"919811122233\",\"password\":\"kabir44\"}")[0]);
    }

    @Test
    public void checksTheFieldsAndTellsAWrongCurrentPassword() throws Exception {
        settings.setApiToken("token-asha");
        ChangePasswordActivity activity = change("secret4", "abcdef", "abcdeg");
        // The mismatch is caught on the screen before any request and shown as an error on the
        // confirm field.
        assertEquals(activity.getString(R.string.password_dont_match),
                ((EditText) activity.findViewById(R.id.et_confirm_password)).getError().toString());

        activity = change("not-it", "abcdef", "abcdef");
        // Waits specifically for the support AlertDialog, because a progress dialog may be the
        // latest dialog first.
        Stubs.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals("The current password is wrong.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        // A failed change must leave the stored token exactly as it was.
        assertEquals("token-asha", settings.getApiToken());
    }
}
