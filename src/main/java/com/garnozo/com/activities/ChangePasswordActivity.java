/*
 * Collects the current, new and confirmation passwords, checks them locally and sends a change
 * request. On success it stores the API token returned by the server and closes. The checks run in
 * order: each field must pass Validations.isValidPassword, the new password must match the
 * confirmation, and it must differ from the current one. The first failing check stops the
 * request. Network failures offer a retry with the same request object.
 */
package com.garnozo.com.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garnozo.com.R;
import com.garnozo.com.gsonobjects.ApiError;
import com.garnozo.com.gsonobjects.ChangePassword;
import com.garnozo.com.gsonobjects.ChangePasswordResponse;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.helpers.RetrofitCallback;
import com.garnozo.com.helpers.Validations;

import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final TextInputEditText currentPasswordField=findViewById(R.id.et_current_password);
        final TextInputEditText newPasswordField=findViewById(R.id.et_new_password);
        final TextInputEditText confirmPasswordField=findViewById(R.id.et_confirm_password);
        Button btnCancel=findViewById(R.id.btn_cancel);
        Button btnChange=findViewById(R.id.btn_change);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel simply closes the screen without sending anything.
                finish();
            }
        });

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Computed once across all three fields. When it fails, the click handler returns
                // without sending anything.
                final boolean error = !Validations.isValidPassword(new EditText[]{currentPasswordField, newPasswordField, confirmPasswordField});

                if (!error) {
                    // check confirm password
                    if (!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
                        confirmPasswordField.setError(getString(R.string.password_dont_match));
                        confirmPasswordField.requestFocus();
                        return;
                    }
                    // Checked only after the confirmation matches, so the "same as current"
                    // message appears only once the two new fields agree.
                    if (currentPasswordField.getText().toString().equals(newPasswordField.getText().toString())) {
                        newPasswordField.setError("New password cannot be same as current password");
                        newPasswordField.requestFocus();
                        return;
                    }
                } else {
                    return;
                }
                //everything is fine now.
                final ChangePassword request = new ChangePassword();
                request.setCurrent_password(currentPasswordField.getText().toString());
                request.setNew_password(newPasswordField.getText().toString());
                changePasswordApi(request);
            }

        });
    }
    /**
     * request is final so Retry can resend the same payload.
     */
    private void changePasswordApi(final ChangePassword request) {
        Common.APICommon.getInstance().changePassword(request, new GlobalSettings(this).getApiToken())
                .enqueue(new RetrofitCallback<ChangePasswordResponse>(this) {
                    private ProgressDialog progressDialog;

                    @Override
                    public void onResponseSuccess(Response<ChangePasswordResponse> response) {
                        // The old token is replaced by the one in the response, because later
                        // requests read the token from GlobalSettings. The screen closes before
                        // the toast is shown.
                        new GlobalSettings(ChangePasswordActivity.this).setApiToken(response.body().getToken());
                        finish();
                        Toast.makeText(ChangePasswordActivity.this, R.string.password_changed, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponseError(ApiError error, int errorCode) {
                        // The server rejected the change. Only an OK button is offered and the
                        // screen stays open, so the user can correct the fields and try again.
                        new AlertDialog.Builder(ChangePasswordActivity.this)
                                .setMessage(error.getMessage())
                                .setPositiveButton(R.string.okay, null)
                                .show();
                    }

                    @Override
                    public void onError(ApiError error) {
                        // Retry sends the same request object again through a new call. Cancel
                        // only dismisses the dialog.
                        new AlertDialog.Builder(ChangePasswordActivity.this)
                                .setMessage(error.getMessage())
                                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        changePasswordApi(request);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    }

                    @Override
                    public void onStart() {
                        // The dialog cannot be cancelled, which blocks further taps until onFinish
                        // dismisses it.
                        progressDialog = new ProgressDialog(ChangePasswordActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(getString(R.string.please_wait));
                        progressDialog.show();
                    }

                    @Override
                    public void onFinish() {
                        progressDialog.dismiss();
                    }
                });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, the same as the Cancel button.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
