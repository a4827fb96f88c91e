/*
 * Shows the doctors handed over by the launching screen and can fetch one procedure from the
 * clinic API to open its tabbed detail screen. onCreate reads the serialized doctor list and the
 * title from the intent and binds the list to a DoctorListAdapter. getProcedureDetail shows a
 * modal progress dialog and queues a Volley GET. On success, parseJsonFeed reads the first array
 * element and starts ProcedureDetailTabActivity with four text extras plus diagnosticTitle. The
 * dialog is shown before the request is queued, so the shared progress field is set by the time
 * either callback dismisses it.
 */
package com.garnozo.com.healthcare;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.garnozo.com.R;
import com.garnozo.com.healthcare.adapters.CustomListAdapter;
import com.garnozo.com.healthcare.models.DoctorModel;
import com.garnozo.com.material.hospitals.adapters.DoctorListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the doctors of one speciality, titled from the "speciality" extra; the list comes in
 * through the "filteredDoctors" extra.
 */
public class ProcedureListActivity extends AppCompatActivity {

    private static final String TAG = "ProcedureListActivity";
    private ListView listView;
    private CustomListAdapter adapter;
    private List<DoctorModel> doctorList = new ArrayList<DoctorModel>();
    private ProgressDialog progress;
    private CoordinatorLayout coordinatorLayout;

    String diagnosticTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.activity_simple_list);

        Bundle bundle = getIntent().getExtras();

        coordinatorLayout = findViewById(R.id.coordinatorLayout);


        // Extras are read only when a bundle was passed. Otherwise doctorList keeps its empty
        // initial list and the title is left unchanged.
        if (bundle != null) {
            // The cast assumes the sender put an ArrayList of DoctorModel under "filteredDoctors". If
            // the bundle exists but this key is absent, doctorList becomes null.
            doctorList = (ArrayList<DoctorModel>) getIntent().getSerializableExtra("filteredDoctors");
            setTitle(getIntent().getStringExtra("speciality"));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, which supplies the home-up arrow handled in
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ListView simpleList = findViewById(R.id.lv_simple);
        // With no extras, the adapter gets the empty list made at field initialisation.
        simpleList.setAdapter(new DoctorListAdapter(this, doctorList));

    }



    private void getProcedureDetail(int procedureId) {
        JsonArrayRequest request;
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        // The id is appended in decimal, so id 42 gives a URL ending in "/procedure/42".
        String finalUrl = "https://api.clinic-portal.example/v4/procedure/" + procedureId;

        request = new JsonArrayRequest(finalUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        parseJsonFeed(response);
                        // Both listeners dismiss the dialog, so it closes on success and on
                        // failure alike.
                        progress.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error.getMessage() != null) {
                            Log.v(TAG, error.getMessage());
                        }
                        progress.dismiss();
                    }
                });
        progress = ProgressDialog.show(this, "", "loading...");
        requestQueue.add(request);
    }

    private void parseJsonFeed(JSONArray response) {
        try {
            // Only the first element is read. An empty array or a missing key throws
            // JSONException, which is printed and opens no screen, while the caller still
            // dismisses the dialog.
            JSONObject procedure = response.getJSONObject(0);
            String description = procedure.getString("pdescription");
            // JSON keys and extra names differ: "pdescription" becomes "des", "description"
            // becomes "pre" and "process" becomes "post".
            String preProcedure = procedure.getString("description");
            String postProcedure = procedure.getString("process");
            String more = procedure.getString("more");

            Intent intent = new Intent(this, ProcedureDetailTabActivity.class);
            intent.putExtra("des", description);
            intent.putExtra("pre", preProcedure);
            intent.putExtra("post", postProcedure);
            intent.putExtra("more", more);
            intent.putExtra("diagnostic_title", diagnosticTitle);
            startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes this screen, and the call still falls through to the default
            // handling.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
