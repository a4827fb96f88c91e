/*
 * Signs a user in with phone number and password, then saves the returned session and connects
 * chat. onCreate wires the buttons, a phone field that PhoneTextWatcher keeps prefixed with CODE,
 * and a checkbox that shows or masks the password. loginUser validates the fields and sends a
 * LoginRequest through Retrofit; an anonymous RetrofitCallback shows a blocking progress dialog
 * and handles each outcome. On success the token and user details go to GlobalSettings,
 * connectToChatSdk connects chat, and the screen either returns RESULT_OK to its caller or, when
 * opened from the splash screen, opens HomeActivity before finishing.
 */
package com.garnozo.com.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.garnozo.com.R;
import com.garnozo.com.gsonobjects.ApiError;
import com.garnozo.com.gsonobjects.LoginRequest;
import com.garnozo.com.gsonobjects.LoginResponse;
import com.garnozo.com.gsonobjects.OpeningResponse;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.CommonApiCalls;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.helpers.RetrofitCallback;
import com.garnozo.com.helpers.Validations;

import io.caltevia.sdk.CalteVia;
import io.caltevia.sdk.CalteViaException;
import io.caltevia.sdk.User;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private TextInputEditText etPhone, etPassword;
    private CheckBox cbPassword;
    private TextView tvTagLine;
    /**
     * Set only when SCREEN is "splash"; otherwise it stays null and goes only into an intent that
     * is never started.
     */
    OpeningResponse openingResponse;

    /**
     * Dial prefix the phone field must always begin with; loginUser strips its first character,
     * the plus sign, before sending.
     */
    public static final String CODE = "+91";
    /**
     * True only when launched from the splash screen; decides whether a successful login opens
     * HomeActivity or just hands a result back.
     */
    private boolean shouldRedirectToMain = false;

    private static final String TAG = LoginActivity.class.getCanonicalName();

    /**
     * Guards the prefix: any edit that leaves the text not starting with CODE replaces the whole
     * field with CODE.
     */
    class PhoneTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: in "+919876" the user deletes the "+", leaving "919876"; the test fails and
            // the field becomes "+91", dropping the digits. setText fires this watcher again, but
            // the new text starts with CODE, so it stops after one pass.
            if (!s.toString().startsWith(CODE)){
                etPhone.setText(CODE);
                Selection.setSelection(etPhone.getText(), etPhone.getText().length());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens instead of popping it up for the first
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            if(bundle.getString("SCREEN").equals("splash")){
                shouldRedirectToMain = true;
                openingResponse = (OpeningResponse) getIntent().getSerializableExtra("opening_data");
            }
        }

        Button btnRegister, btnLogin, btnForgotPassword;
        btnLogin = findViewById(R.id.btn_login);
        btnRegister = findViewById(R.id.btn_register);
        btnForgotPassword = findViewById(R.id.btn_forgot_password);
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        cbPassword = findViewById(R.id.cb_show_password);
        tvTagLine = findViewById(R.id.tvTagLine);

        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnForgotPassword.setOnClickListener(this);

        cbPassword.setOnCheckedChangeListener(new PasswordVisibilityListener());

        // Pulses the tagline forever: each pass fades from transparent to opaque over 2000 ms and
        // REVERSE plays it back, so one full pulse takes 4 seconds, with a 20 ms start offset.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(2000);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        tvTagLine.startAnimation(anim);

        // The prefix is written before the watcher is attached, so this first setText does not go
        // through PhoneTextWatcher.
        etPhone.setText(CODE);
        Selection.setSelection(etPhone.getText(), etPhone.getText().length());
        etPhone.addTextChangedListener(new PhoneTextWatcher());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen; the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_register:
                Intent intent = new Intent(this, InitialRegisterActivity.class);
                intent.putExtra("screen","login");
                startActivity(intent);
                break;

            case R.id.btn_login:
                loginUser();
                break;

            case R.id.btn_forgot_password:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
        }
    }

    /**
     * Switches the password field between plain and masked text as the show-password box is ticked
     * or cleared.
     */
    class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked){
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }else {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }

    /**
     * Also called by the Retry button of the error dialog, so each retry rereads both fields and
     * validates them again.
     */
    private void loginUser(){
        int phoneLength = getResources().getInteger(R.integer.max_phone_length);

        boolean shouldCallLogin = false;
        // When Validations.isEmpty reports true nothing is sent; otherwise the phone field must
        // pass hasExactLength with the max_phone_length resource before the request goes out.
        if (Validations.isEmpty(etPhone, etPassword)){

        }else if (Validations.hasExactLength(phoneLength, etPhone)){
            shouldCallLogin = true;
        }
        if (shouldCallLogin) {
            LoginRequest req = new LoginRequest();
            // drop the leading "+" of the country code
            req.setPhone(etPhone.getText().toString().substring(1));
            req.setPassword(etPassword.getText().toString());

            Common.APICommon.getInstance().loginUser(req).enqueue(new RetrofitCallback<LoginResponse>(this) {
                // Assigned only in onStart, so onFinish needs onStart to have run before it.
                private ProgressDialog progressDialog;

                @Override
                public void onStart() {
                    progressDialog = new ProgressDialog(LoginActivity.this);
                    progressDialog.setMessage(getString(R.string.please_wait));
                    // Not cancelable, so the back key cannot close it and leave a second login
                    // open to the user while this one runs.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                @Override
                public void onResponseError(ApiError error, int statusCode) {
                    // Shows the server's own message with a single OK; the screen stays open for
                    // another attempt.
                    new AlertDialog.Builder(LoginActivity.this)
                            .setCancelable(false)
                            .setMessage(error.getMessage())
                            .setPositiveButton(R.string.okay, new OkClickListener()).show();
                }

                @Override
                public void onResponseSuccess(Response response) {
                    Log.e("RESPose",response.toString());
                    LoginResponse res = (LoginResponse) response.body();
                    // Each value is written through its own GlobalSettings instance; the user id
                    // saved here is what MyAllTranscation and MyAppoinment later send as user_id.
                    new GlobalSettings(LoginActivity.this).setApiToken(res.getApi_token());
                    new GlobalSettings(LoginActivity.this).setUserId(res.getUser_id());
                    new GlobalSettings(LoginActivity.this).setUserName(res.getUser_name());
                    new GlobalSettings(LoginActivity.this).setEmailPhone(res.getEmail(),res.getPhone());
                    // The application context: this screen finishes before the answer comes.
                    new CommonApiCalls().updateTokenApi(getApplicationContext());


                    // Set before finish() so a caller that started this screen for a result sees
                    // success.
                    setResult(RESULT_OK);
                    // connect to chat
                    connectToChatSdk(String.valueOf(res.getUser_id()),
                            res.getUser_name(),
                            true);

                    // Initializes and connects CalteVia again with the same user id; this listener
                    // only logs the connected user and returns quietly on an error.
                    CalteVia.init(LoginActivity.this, "YOUR_CALTEVIA_APP_ID");
                    CalteVia.connect(String.valueOf(res.getUser_id()), new CalteVia.ConnectListener() {
                        @Override
                        public void onConnected(User user, CalteViaException e) {
                            if (e != null) return;
                            Log.e("BaseAplication","caltevia connected in base application");
                            Log.e("BaseAplication",user.getId()+"");
                        }


                    });
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    intent.putExtra("opening_data", openingResponse);
                    // Only the start (splash) goes on to Home; a caller that asked for a result gets it.
                    if (shouldRedirectToMain) startActivity(intent);
                    // Runs on every success, so without the redirect the user goes back to
                    // whichever screen opened login.
                    finish();
                }

                @Override
                public void onError(ApiError error) {
                    // Retry calls loginUser again with the current field values; Cancel only
                    // closes the dialog.
                    new AlertDialog.Builder(LoginActivity.this)
                            .setMessage(error.getMessage())
                            .setCancelable(false)
                            .setPositiveButton(R.string.retry, new RetryClickListener())
                            .setNegativeButton(R.string.cancel, new CancelClickListener())
                            .show();
                }

                @Override
                public void logout() {
                    // Here the callback's logout hook is shown as wrong login details; the button
                    // has no listener, so it just closes the dialog.
                    new AlertDialog.Builder(LoginActivity.this)
                            .setMessage(R.string.wrong_login_details)
                            .setPositiveButton(R.string.okay, null)
                            .show();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }

                class RetryClickListener implements DialogInterface.OnClickListener{

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginUser();
                    }
                }

                class CancelClickListener implements DialogInterface.OnClickListener{

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }

                class OkClickListener implements DialogInterface.OnClickListener{

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }
            });
        }
    }

    /**
     * Initializes CalteVia and connects as userId; only after a successful connect does it send
     * the display name, the metadata map and, if Firebase already has one, the push token. The
     * three updates start one after another without waiting on each other, and their results are
     * only logged.
     */
    public void connectToChatSdk(final String userId, final String displayName, final boolean shouldPop) {
        CalteVia.init(this, "YOUR_CALTEVIA_APP_ID");
        CalteVia.connect(userId, new CalteVia.ConnectListener() {
            @Override
            public void onConnected(User user, CalteViaException e) {
                // A connect error stops here, so none of the profile updates are attempted.
                if (e != null) return;
                System.out.println("CONNECTED");
                CalteVia.updateUserDisplayName(displayName, new CalteVia.UserUpdateListener() {
                    @Override
                    public void onUpdated(User user, CalteViaException e) {
                        if (e != null) return;
                        System.out.println("UPDATE DISPLAY NAME" + user.getDisplayName());
                    }
                });

                // Metadata
                Map<String, String> metadata = new HashMap<>();
                metadata.put("key", "value");
                CalteVia.updateUserMetadata(metadata, new CalteVia.UserUpdateListener() {
                    @Override
                    public void onUpdated(User user, CalteViaException e) {
                        Log.d("CALTEVIA_APP", "meta data updated");
                    }
                });

                // Push
                if (FirebaseInstanceId.getInstance().getToken() != null) {
                    CalteVia.updateUserPushToken(FirebaseInstanceId.getInstance().getToken(), new CalteVia.UserPushTokenUpdateListener() {
                        @Override
                        public void onUpdated(User user, CalteViaException e) {
                            Log.d("CALTEVIA_APP", "PUSH TOKEN REGISTERED");
                        }
                    });
                }
            }
        });
    }

}
