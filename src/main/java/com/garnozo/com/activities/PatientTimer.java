/*
 * Sends a video-call request for a doctor and counts down 30 seconds before opening the
 * conversation screen. onCreate draws a random request id and sends it with the caller's details
 * and the intent's doctor, mode, time and token. It then starts a countdown whose finish launches
 * ConversationActivity with channel extras taken from this activity's own intent. The try-again
 * button sends a cancel that carries the same request id and closes the screen. The server's
 * replies are never read.
 */
package com.garnozo.com.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnozo.com.ConstApi;
import com.garnozo.com.R;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.utils.TimeHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.security.SecureRandom;

import org.json.JSONObject;

public class PatientTimer extends Activity {
    TextView countView;
    CountDownTimer countDownTimer;
    Button tryAgainButton;
    /**
     * Drawn once in onCreate and sent as rid with both the call request and the cancel, so the
     * server can match the cancel to the request.
     */
    int requestId;
    /**
     * Stores one string in the private "pref" file; commit writes to disk before returning.
     */
    private void savePreferences(String key, String value) {
        SharedPreferences sharedPreferences=getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);
        countView = findViewById(R.id.count);
        tryAgainButton = findViewById(R.id.tryagin);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("request_for", "video_req_update_cancel");
                params.put("rid",""+requestId);
                // Cancelling sends the same rid as the original request below, with status "2"
                // where the request used "0", stops the countdown and closes the screen.
                params.put("status","2");
                // Stopping the timer first keeps onFinish from opening the conversation after the
                // user has backed out.
                countDownTimer.cancel();
                finish();
                // Sent after finish(), since the asynchronous client does not depend on the
                // activity staying open; the empty onSuccess ignores the reply.
                client.get(ConstApi.Baseurl, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    }
                });
            }
        });
        SecureRandom random = new SecureRandom();
        // nextInt(20000) returns 0 to 19999, so ids run from 10000 to 29999; for example, a draw
        // of 5 gives 10005.
        requestId = 10000+random.nextInt(20000);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "request_video_call");
        params.put("id",getIntent().getStringExtra("token"));
        // The signed-in user, kept in GlobalSettings.
        params.put("user_id",String.valueOf(new GlobalSettings(this).getUserId()));
        params.put("name",new GlobalSettings(this).getUserName());
        params.put("doc_id",getIntent().getStringExtra("doctor_id"));
        params.put("status", "0");
        params.put("mode",getIntent().getStringExtra("mode"));
        params.put("time",getIntent().getStringExtra("time"));
        params.put("id",getIntent().getStringExtra("token"));
        params.put("rid",""+requestId);


        // The countdown below starts right away and does not wait for this reply, so the
        // conversation opens after 30 seconds even if the request failed.
        client.get(ConstApi.Baseurl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            }
        });
        // Runs 30 ticks, one per TimeHelper.ONE_SECOND, and updates the count label on each tick.
        countDownTimer = new CountDownTimer(30 * TimeHelper.ONE_SECOND, TimeHelper.ONE_SECOND) {

            public void onTick(long millisUntilFinished) {

                // Integer division truncates, so any part of a second left over is dropped from
                // the number shown.
                countView.setText("" + millisUntilFinished / TimeHelper.ONE_SECOND);

            }
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onFinish() {
                countDownTimer.cancel();
                // The channel extras are passed on from the intent that started this screen, so
                // the caller must have supplied them.
                Intent intent = new Intent(PatientTimer.this, ConversationActivity.class);
                intent.putExtra("channelType", "group");
                intent.putExtra("participantState",getIntent().getStringExtra("participantState"));
                intent.putExtra("channelId", getIntent().getStringExtra("channelId"));
                intent.putExtra("order_id",getIntent().getStringExtra("order_id"));

                startActivity(intent);

            }


        }.start();



    }

    @Override
    protected void onDestroy() {
        // A screen left with back does not open the conversation later.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Reads the same "pref" file that savePreferences writes. The default is "0", not null.
     */
    private String getpreferences(String key) {
        SharedPreferences prefs=getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getString(key, "0");
    }
}
