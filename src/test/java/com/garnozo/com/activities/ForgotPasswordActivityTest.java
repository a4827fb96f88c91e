/*
 * Drives the password-reset flow of ForgotPasswordActivity against the stub server. The reset
 * helper fills the phone and both password fields and presses reset, and each test then follows
 * what the server answers. A known phone leads to an SMS code dialog, whose code is read back from
 * the stub; after that the new password works for login and the old one is rejected. An unknown
 * phone gets an alert instead.
 */
package com.garnozo.com.activities;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.testing.Http;
import com.garnozo.com.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
    }

    /**
     * Writes the same value into the new and confirm fields, so any match check passes. It returns
     * without waiting, so callers must wait for the server reply themselves.
     */
    private static ForgotPasswordActivity reset(String phone, String password) {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_new_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_confirm_password)).setText(password);
        activity.findViewById(R.id.btn_reset).performClick();
        return activity;
    }

    @Test
    public void setsTheNewPasswordOnceThePhoneIsConfirmed() throws Exception {
        final ForgotPasswordActivity activity = reset("+919900112233", "fresh33");
        Stubs.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_otp) != null);
        // The code is looked up by the phone's digits without the leading plus, the same form used
        // in the login bodies below.
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        ((EditText) codeDialog.findViewById(R.id.et_otp)).setText(Http.smsCode("919900112233"));
        codeDialog.findViewById(R.id.btn_verify).performClick();

        Stubs.idleUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.password_reset_done), ShadowToast.getTextOfLatestToast());
        String login = "https://api.health-app.example/v4/user/login";
        // The first element of the returned array holds the status. The new password must answer
        // 200 and the other password 400, so the reset replaced the credential rather than adding
        // one.
        assertEquals("200", Http.call(login, "{\"phone\":\"919900112233\",\"password\":\"fresh33\"}")[0]);
        assertEquals("400", Http.call(login, "{\"phone\":\"919900112233\",\"password\":\"secret3\"}")[0]);
    }

    @Test
    public void anUnknownPhoneIsTold() throws Exception {
        reset("+919000000009", "fresh99");
        Stubs.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals("No account uses this phone number.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
