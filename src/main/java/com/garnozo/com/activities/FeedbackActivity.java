package com.garnozo.com.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.garnozo.com.R;
import com.garnozo.com.gsonobjects.ApiError;
import com.garnozo.com.gsonobjects.Feedback;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.helpers.RetrofitCallback;
import com.garnozo.com.helpers.Validations;

import retrofit2.Response;

/** Sends the user's feedback text (POST feedback), thanks them and closes. */
public class FeedbackActivity extends AppCompatActivity {
    private TextInputEditText etFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etFeedback = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validations.isEmpty(etFeedback)) return;
                Feedback feedback = new Feedback();
                feedback.setMessage(etFeedback.getText().toString().trim());
                send(feedback);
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

    private void send(final Feedback feedback) {
        Common.APICommon.getInstance().submitFeedback(feedback, new GlobalSettings(this).getApiToken())
                .enqueue(new RetrofitCallback<Object>(this) {
                    private Dialog progressDialog;

                    @Override
                    public void onStart() {
                        progressDialog = Common.showProgressDialog(FeedbackActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponseSuccess(Response<Object> response) {
                        Toast.makeText(FeedbackActivity.this, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onResponseError(ApiError error, int statusCode) {
                        new AlertDialog.Builder(FeedbackActivity.this)
                                .setMessage(error.getMessage())
                                .setPositiveButton(R.string.okay, null)
                                .show();
                    }

                    @Override
                    public void onError(ApiError error) {
                        new AlertDialog.Builder(FeedbackActivity.this)
                                .setMessage(error.getMessage())
                                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        send(feedback);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    }
                });
    }
}
