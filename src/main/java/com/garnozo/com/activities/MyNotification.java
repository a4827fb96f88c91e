package com.garnozo.com.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garnozo.com.ConstApi;
import com.garnozo.com.Model.NotificationModel;
import com.garnozo.com.R;
import com.garnozo.com.adapters.MyNotification_adapter;
import com.garnozo.com.helpers.GlobalSettings;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/** The signed-in user's notifications, from the home screen's bell and drawer. */
public class MyNotification extends Activity {
    private final ArrayList<NotificationModel> notifications = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mynotification);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MyNotification_adapter(this, this, notifications));
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        RequestParams params = new RequestParams();
        params.put("request_for", "get_notification_user");
        params.put("user_id", String.valueOf(new GlobalSettings(this).getUserId()));
        new AsyncHttpClient().get(ConstApi.Baseurl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                progressDialog.dismiss();
                notifications.clear();
                for (int i = 0; response.has(String.valueOf(i)); i++) {
                    JSONObject item = response.optJSONObject(String.valueOf(i));
                    NotificationModel model = new NotificationModel();
                    model.setMessage(item.optString("message"));
                    model.setDate_time(item.optString("date_time"));
                    notifications.add(model);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
            }
        });
    }
}
