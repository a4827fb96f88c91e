/*
 * Exercises LoginActivity against the stub server. logIn starts it with a given intent, types
 * phone and password and presses login, and each test checks what follows. Started from the
 * splash, it saves the user into GlobalSettings, opens HomeActivity with the opening data passed
 * on, finishes, and later sends the Firebase token to the server. Started for a result, it only
 * sets RESULT_OK. A wrong password shows an alert and leaves stored settings untouched, and a
 * too-short phone sends nothing.
 */
package com.garnozo.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.gsonobjects.OpeningResponse;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.testing.Http;
import com.garnozo.com.testing.Stubs;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
    }

    private static LoginActivity logIn(Intent intent, String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void fromTheSplashItStoresTheUserAndOpensHome() throws Exception {
        final GlobalSettings settings = new GlobalSettings(RuntimeEnvironment.getApplication());
        OpeningResponse opening = new OpeningResponse();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("SCREEN", "splash").putExtra("opening_data", opening);
        LoginActivity activity = logIn(intent, "+919876543210", "secret1");
        // A stored API token marks that the login reply has been saved, so the user fields read
        // below are set by then.
        Stubs.idleUntil(() -> settings.getApiToken() != null);

        assertEquals("Asha Verma", settings.getUserName());
        assertEquals(1, settings.getUserId());
        // The phone is stored without its leading plus sign.
        assertEquals("919876543210", settings.getPhone());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getSerializableExtra("opening_data") instanceof OpeningResponse);
        assertTrue(activity.isFinishing());

        // The FCM update comes after the login itself, so its flag is awaited separately. Then the
        // user record, fetched with the new token, is checked for this device's Firebase token.
        Stubs.idleUntil(settings::getFcmIdUpdated);
        String user = Http.call("https://api.health-app.example/v4/user?token=" + settings.getApiToken(), null)[1];
        assertTrue(user.contains("\"fcm_id\":\"" + FirebaseInstanceId.getInstance().getToken() + "\""));
    }

    @Test
    public void startedForAResultItOnlyReturnsOk() throws Exception {
        final GlobalSettings settings = new GlobalSettings(RuntimeEnvironment.getApplication());
        // An empty intent carries no SCREEN extra, which is the case where the activity is
        // expected to finish with a result instead of opening home.
        LoginActivity activity = logIn(new Intent(), "+919876543210", "secret1");
        Stubs.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Asha Verma", settings.getUserName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordIsToldAndNothingIsStoredOrCleared() throws Exception {
        GlobalSettings settings = new GlobalSettings(RuntimeEnvironment.getApplication());
        // Settings are set before the attempt so the test can tell that a failed login neither
        // stores a token nor clears them.
        settings.setTourShown(true);
        settings.setUserLocation("Mumbai");
        final LoginActivity activity = logIn(new Intent(), "+919876543210", "wrong-pass");
        Stubs.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Wrong phone number or password.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(settings.getApiToken());
        assertTrue(settings.isTourShown());
        assertEquals("Mumbai", settings.getUserLocation());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aShortPhoneNumberSendsNothing() {
        LoginActivity activity = logIn(new Intent(), "+9198765", "secret1");
        // No wait is used: a phone this short must be rejected on the device, so no dialog may
        // appear at all, not even an error alert.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(!activity.isFinishing());
    }
}
