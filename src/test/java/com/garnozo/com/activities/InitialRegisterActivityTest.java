/*
 * Covers signing up through InitialRegisterActivity, opened with the login screen as its origin.
 * fillIn types name, email, phone and password and presses register. The tests then follow the SMS
 * code dialog, a phone number that is already taken, and the code dialog's own cancel and resend
 * callbacks. The registration tests run against the stub server, read the expected SMS code back
 * from it and confirm the account by logging in. The last test uses a plain Activity and a
 * recording listener instead.
 */
package com.garnozo.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.api.PhoneVerificationDialog;
import com.garnozo.com.testing.Http;
import com.garnozo.com.testing.Stubs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InitialRegisterActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.awaitServer();
    }

    /**
     * The screen extra set to login is the case in which the success test expects no further
     * activity to be started.
     */
    private static InitialRegisterActivity fillIn(String email, String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitialRegisterActivity.class)
                .putExtra("screen", "login");
        InitialRegisterActivity activity = Robolectric.buildActivity(InitialRegisterActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_name)).setText("Nisha Rao");
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText("nisha123");
        activity.findViewById(R.id.btn_register).performClick();
        return activity;
    }

    /**
     * The dialog must exist, contain the OTP field and be showing, so an earlier or already
     * dismissed dialog is not taken for the code dialog.
     */
    private static Dialog awaitCodeDialog() throws Exception {
        Stubs.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_otp) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void registersOnceThePhoneIsConfirmedBySmsCode() throws Exception {
        final InitialRegisterActivity activity = fillIn("nisha@mail.example", "+919700000001");
        Dialog codeDialog = awaitCodeDialog();

        // a wrong code keeps the dialog open
        String code = Http.smsCode("919700000001");
        // Picks a code that always differs from the real one: a real code of 0000 gives 1111, and
        // any other real code gives 0000.
        String wrong = code.equals("0000") ? "1111" : "0000";
        ((EditText) codeDialog.findViewById(R.id.et_otp)).setText(wrong);
        codeDialog.findViewById(R.id.btn_verify).performClick();
        // Waiting for the invalid-code toast makes sure the rejection has arrived before the test
        // checks that the dialog stayed open.
        Stubs.idleUntil(() -> activity.getString(R.string.invalid_otp).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(codeDialog.isShowing());

        ((EditText) codeDialog.findViewById(R.id.et_otp)).setText(code);
        codeDialog.findViewById(R.id.btn_verify).performClick();
        // After the right code the activity finishes and the dialog must be closed, so no dialog
        // is left over a finished activity.
        Stubs.idleUntil(activity::isFinishing);
        assertFalse(codeDialog.isShowing());
        assertEquals(activity.getString(R.string.registration_successful), ShadowToast.getTextOfLatestToast());
        // from the login screen it returns there
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("200", Http.call("https://api.health-app.example/v4/user/login",
                "{\"phone\":\"919700000001\",\"password\":\"nisha123\"}")[0]);
    }

    @Test
    public void aTakenPhoneNumberIsToldBeforeAnySms() throws Exception {
        fillIn("other@mail.example", "+919876543210");
        Stubs.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals("This phone number is already registered.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // A 404 from the stub's SMS outbox for this phone shows that the duplicate check stopped
        // registration before any code was sent.
        assertEquals("404", Http.call("http://localhost/stub/sms-outbox?phone=919876543210", null)[0]);
    }

    @Test
    public void theCodeDialogsCancelCancelsAndItsResendResends() {
        final List<String> said = new ArrayList<>();
        PhoneVerificationDialog.VerifyListener listener = new PhoneVerificationDialog.VerifyListener() {
            public void onVerify(String code) { said.add("verify"); }
            public void onResend() { said.add("resend"); }
            public void onCancel() { said.add("cancel"); }
        };
        // A bare Activity is enough here, because the dialog is checked only through its listener.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PhoneVerificationDialog(activity, listener).show().findViewById(R.id.cancel_button).performClick();
        Dialog later = new PhoneVerificationDialog(activity, listener).show();
        // The main looper is moved 60 seconds ahead before the resend link is clicked, so any
        // timed delay on that link has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        later.findViewById(R.id.tv_resend_code).performClick();
        // Only cancel and resend are recorded, in click order. Verify never fires because its
        // button is never pressed.
        assertEquals(Arrays.asList("cancel", "resend"), said);
    }
}
