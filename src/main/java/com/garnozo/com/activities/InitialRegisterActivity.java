package com.garnozo.com.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.garnozo.com.gsonobjects.User;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.OTPVerification;
import com.garnozo.com.helpers.RetrofitCallback;
import com.garnozo.com.helpers.Validations;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registration: the server checks the form (user/validate-registration), the phone number is
 * confirmed with an SMS code (OTPVerification), then the account is made (user/register). Started
 * from the login screen ("screen" = "login") it returns there; otherwise it opens the login screen.
 */
public class InitialRegisterActivity extends AppCompatActivity {
    private TextInputEditText etName, etEmail, etPhone, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_register);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etName = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.et_email);
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        etPhone.setText(LoginActivity.CODE);
        Selection.setSelection(etPhone.getText(), etPhone.getText().length());

        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validations.isEmpty(etName, etEmail, etPhone, etPassword) || !Validations.isEmail(etEmail)
                        || !Validations.isValidPassword(etPassword)) {
                    return;
                }
                if (!etPhone.getText().toString().startsWith(LoginActivity.CODE)
                        || !Validations.hasExactLength(getResources().getInteger(R.integer.max_phone_length), etPhone)) {
                    etPhone.setError(getString(R.string.phone_invalid));
                    return;
                }
                User user = new User();
                user.setName(etName.getText().toString().trim());
                user.setEmail(etEmail.getText().toString().trim());
                // "+91" and ten digits is sent as "91" and ten digits, as at login
                user.setPhone(etPhone.getText().toString().substring(1));
                user.setPassword(etPassword.getText().toString());
                send(user, false);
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

    /** Sends the form for checking, or (once the phone is confirmed) for registering. */
    private void send(final User user, final boolean register) {
        Call<Object> call = register ? Common.APICommon.getInstance().registerUser(user)
                : Common.APICommon.getInstance().validateRegistration(user);
        call.enqueue(new RetrofitCallback<Object>(this) {
            private ProgressDialog progressDialog;

            @Override
            public void onStart() {
                progressDialog = new ProgressDialog(InitialRegisterActivity.this);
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
                if (!register) {
                    new OTPVerification(InitialRegisterActivity.this, new OTPVerification.OTPVerificationListener() {
                        @Override
                        public void onVerified() {
                            send(user, true);
                        }
                    }).startVerification(user.getPhone().substring(Common.COUNTRY_CODE.length()));
                    return;
                }
                Toast.makeText(InitialRegisterActivity.this, R.string.registration_successful, Toast.LENGTH_LONG).show();
                if (!"login".equals(getIntent().getStringExtra("screen"))) {
                    startActivity(new Intent(InitialRegisterActivity.this, LoginActivity.class));
                }
                finish();
            }

            @Override
            public void onResponseError(ApiError error, int statusCode) {
                new AlertDialog.Builder(InitialRegisterActivity.this)
                        .setMessage(error.getMessage())
                        .setPositiveButton(R.string.okay, null)
                        .show();
            }

            @Override
            public void onError(ApiError error) {
                new AlertDialog.Builder(InitialRegisterActivity.this)
                        .setMessage(error.getMessage())
                        .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                send(user, register);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });
    }
}
