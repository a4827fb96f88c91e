package com.garnozo.com.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Selection;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.garnozo.com.R;
import com.garnozo.com.gsonobjects.ApiError;
import com.garnozo.com.gsonobjects.ForgotPassword;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.OTPVerification;
import com.garnozo.com.helpers.RetrofitCallback;
import com.garnozo.com.helpers.Validations;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Password reset: the server checks the phone has an account (user/validate-phone), the phone is
 * confirmed with an SMS code, then the new password is set (forgot-password) and the screen closes
 * back to the login screen.
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    private TextInputEditText etPhone, etPassword, etConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_new_password);
        etConfirm = findViewById(R.id.et_confirm_password);
        etPhone.setText(LoginActivity.CODE);
        Selection.setSelection(etPhone.getText(), etPhone.getText().length());

        findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etPhone.getText().toString().startsWith(LoginActivity.CODE)
                        || !Validations.hasExactLength(getResources().getInteger(R.integer.max_phone_length), etPhone)) {
                    etPhone.setError(getString(R.string.phone_invalid));
                    return;
                }
                if (!Validations.isValidPassword(etPassword, etConfirm)) {
                    return;
                }
                if (!etPassword.getText().toString().equals(etConfirm.getText().toString())) {
                    etConfirm.setError(getString(R.string.password_dont_match));
                    return;
                }
                ForgotPassword request = new ForgotPassword();
                request.setPhone(etPhone.getText().toString().substring(1));
                request.setPassword(etPassword.getText().toString());
                send(request, false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Checks the phone, or (once it is confirmed) sets the new password. */
    private void send(final ForgotPassword request, final boolean reset) {
        Call<Object> call = reset ? Common.APICommon.getInstance().forgotPassword(request)
                : Common.APICommon.getInstance().validatePhone(request);
        call.enqueue(new RetrofitCallback<Object>(this) {
            private ProgressDialog progressDialog;

            @Override
            public void onStart() {
                progressDialog = new ProgressDialog(ForgotPasswordActivity.this);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onResponseSuccess(Response<Object> response) {
                if (!reset) {
                    new OTPVerification(ForgotPasswordActivity.this, new OTPVerification.OTPVerificationListener() {
                        @Override
                        public void onVerified() {
                            send(request, true);
                        }
                    }).startVerification(request.getPhone().substring(Common.COUNTRY_CODE.length()));
                    return;
                }
                Toast.makeText(ForgotPasswordActivity.this, R.string.password_reset_done, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onResponseError(ApiError error, int statusCode) {
                new AlertDialog.Builder(ForgotPasswordActivity.this)
                        .setMessage(error.getMessage())
                        .setPositiveButton(R.string.okay, null)
                        .show();
            }

            @Override
            public void onError(ApiError error) {
                new AlertDialog.Builder(ForgotPasswordActivity.this)
                        .setMessage(error.getMessage())
                        .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                send(request, reset);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });
    }
}
