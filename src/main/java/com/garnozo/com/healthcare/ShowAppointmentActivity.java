/*
 * Lists the signed-in user's appointments fetched from the clinic API. onCreate builds the request
 * URL from the user id in GlobalSettings, binds an adapter over an empty list, and sends the
 * request only when Common reports a network connection. On success, parseJsonFeed appends one
 * AppointmentModel per array element and rebinds the list view with a new adapter; on any error a
 * snackbar is shown. The progress dialog field is shared by serverRequest, both callbacks and
 * onDestroy.
 */
package com.garnozo.com.healthcare;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.garnozo.com.R;
import com.garnozo.com.healthcare.adapters.ShowAppointmentAdapter;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.GlobalSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowAppointmentActivity extends AppCompatActivity{

    private static final String TAG = HealthCareListingActivity.class.getSimpleName();
    /**
     * Empty until onCreate builds it, so serverRequest must only run after that.
     */
    private String URL_FEED = "";
    private ShowAppointmentAdapter listAdapter;
    private ListView listView;
    private ArrayList<AppointmentModel> appointmentList;
    private ProgressDialog progress;
    private CoordinatorLayout coordinatorLayout;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_appointment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.appointments);
        }

        GlobalSettings globalSettings = new GlobalSettings(ShowAppointmentActivity.this);
        // A user id of 17, for example, gives a URL ending in "/appointment/17".
        URL_FEED = "https://api.clinic-portal.example/v4/appointment/" + String.valueOf(globalSettings.getUserId());

        appointmentList = new ArrayList<>();
        listView = findViewById(R.id.lv_appointments);


        // Binding an adapter over the empty list first keeps the view attached before any response
        // arrives.
        listAdapter = new ShowAppointmentAdapter(this, R.layout.item_show_appointment, appointmentList, coordinatorLayout);
        listView.setAdapter(listAdapter);

        // When offline, no request is made and progress stays null, which onDestroy allows for.
        if (Common.isNetworkAvailable(getApplicationContext())) {
            serverRequest();
        } else {
            Common.showNoInternetSnackBar (coordinatorLayout, "No internet connection !");
        }

    }

    private void serverRequest() {
        JsonArrayRequest request;
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        request = new JsonArrayRequest(URL_FEED,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        parseJsonFeed(response);
                        // By now parseJsonFeed has replaced listAdapter with a new one, so this
                        // notifies the replacement.
                        listAdapter.notifyDataSetChanged();
                        progress.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley error, including server errors, shows the same
                        // no-connection message.
                        Common.showNoInternetSnackBar (coordinatorLayout, "No internet connection !");
                        progress.dismiss();
                    }
                });
        // Shown before queueing, so progress is set when either callback runs.
        progress = ProgressDialog.show(this, "", "loading...");
        requestQueue.add(request);
    }

    private void parseJsonFeed(JSONArray response) {
        AppointmentModel appointmentModel;

        try {
            // A missing key throws inside the loop: rows added before it stay in the list, and the
            // rebinding below is skipped.
            for (int i = 0; i < response.length(); i++) {
                JSONObject appointment = response.getJSONObject(i);
                appointmentModel = new AppointmentModel();
                appointmentModel.setPatientName(appointment.getString("patient_name"));
                appointmentModel.setPatientMobile(appointment.getString("patient_mobile"));
                appointmentModel.setDoctorName(appointment.getString("doctor"));
                appointmentModel.setHospitalName(appointment.getString("hospital"));
                appointmentModel.setAppointmentDate(appointment.getString("date"));
                appointmentModel.setCreatedAtDate(appointment.getString("created_at"));

                // Rows are appended without clearing, so each parse adds to what is already in
                // appointmentList.
                appointmentList.add(appointmentModel);
            }

            // The new adapter wraps the same appointmentList and replaces the one set in onCreate.
            listAdapter = new ShowAppointmentAdapter(this, R.layout.item_show_appointment, appointmentList, coordinatorLayout);
            listView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // A request still running when the screen goes finds its dialog already closed.
        if (progress != null) {
            progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; the default result decides whether a menu is shown.
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
