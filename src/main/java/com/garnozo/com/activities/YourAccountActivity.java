package com.garnozo.com.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garnozo.com.R;
import com.garnozo.com.gsonobjects.ApiError;
import com.garnozo.com.gsonobjects.User;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.helpers.RetrofitCallback;
import com.garnozo.com.helpers.Validations;

import retrofit2.Response;

/**
 * The signed-in user's profile (GET user): name and e-mail can be changed (POST user), which also
 * updates the stored name and e-mail and returns RESULT_OK; the password is changed on its own
 * screen.
 */
public class YourAccountActivity extends AppCompatActivity {
    private TextInputEditText etName, etEmail;
    private TextView tvPhone;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_account);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etName = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.et_email);
        tvPhone = findViewById(R.id.tv_phone);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null || Validations.isEmpty(etName, etEmail) || !Validations.isEmail(etEmail)) return;
                user.setName(etName.getText().toString().trim());
                user.setEmail(etEmail.getText().toString().trim());
                saveUser();
            }
        });
        findViewById(R.id.btn_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(YourAccountActivity.this, ChangePasswordActivity.class));
            }
        });
        loadUser();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadUser() {
        Common.APICommon.getInstance().getUserDetails(new GlobalSettings(this).getApiToken())
                .enqueue(new Callback<User>() {
                    @Override
                    public void onResponseSuccess(Response<User> response) {
                        user = response.body();
                        etName.setText(user.getName());
                        etEmail.setText(user.getEmail());
                        tvPhone.setText("+" + user.getPhone());
                    }

                    @Override
                    void retry() {
                        loadUser();
                    }
                });
    }

    private void saveUser() {
        Common.APICommon.getInstance().updateProfile(user, new GlobalSettings(this).getApiToken())
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponseSuccess(Response<Object> response) {
                        GlobalSettings settings = new GlobalSettings(YourAccountActivity.this);
                        settings.setUserName(user.getName());
                        settings.setEmailPhone(user.getEmail(), user.getPhone());
                        Toast.makeText(YourAccountActivity.this, R.string.profile_updated, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    void retry() {
                        saveUser();
                    }
                });
    }

    /** Progress while a call runs; errors in a dialog, connection failures with Retry. */
    private abstract class Callback<T> extends RetrofitCallback<T> {
        private Dialog progressDialog;

        Callback() {
            super(YourAccountActivity.this);
        }

        abstract void retry();

        @Override
        public void onStart() {
            progressDialog = Common.showProgressDialog(YourAccountActivity.this);
        }

        @Override
        public void onFinish() {
            progressDialog.dismiss();
        }

        @Override
        public void onResponseError(ApiError error, int statusCode) {
            new AlertDialog.Builder(YourAccountActivity.this)
                    .setMessage(error.getMessage())
                    .setPositiveButton(R.string.okay, null)
                    .show();
        }

        @Override
        public void onError(ApiError error) {
            new AlertDialog.Builder(YourAccountActivity.this)
                    .setMessage(error.getMessage())
                    .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            retry();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }
}
