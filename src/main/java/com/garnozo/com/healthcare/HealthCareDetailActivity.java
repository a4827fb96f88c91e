/*
 * Shows the full details of one doctor or hospital and lets the user go on to book an appointment
 * from them. The category and id come from the launching intent and form the request URL. Volley
 * fetches a JSON array, and parseJsonFeed turns it into HealthCareFeedItem objects. They are
 * appended to the list that the adapter is already bound to, so notifying the adapter is enough to
 * show them. A progress dialog covers the request, and a failure shows an error view whose retry
 * button sends the same request again. Tapping the consult layout opens BookAppointmentActivity
 * with fields from the first parsed item.
 */
package com.garnozo.com.healthcare;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.garnozo.com.R;
import com.garnozo.com.healthcare.adapters.HealthCareDetailAdapter;
import com.garnozo.com.healthcare.models.DoctorModel;
import com.garnozo.com.healthcare.models.HealthCareFeedItem;
import com.garnozo.com.helpers.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthCareDetailActivity extends AppCompatActivity {

    private static final String TAG = HealthCareListingActivity.class.getSimpleName();
    /**
     * Built once in onCreate from the category and id extras, so the first request and every retry
     * use the same URL.
     */
    private String URL_FEED;
    private ProgressDialog progress;
    private ArrayList<HealthCareFeedItem> healthCareFeedItems;
    private ListView listView;
    /**
     * Both come from the launching intent. The category picks the parse branch and the booking
     * extras, and it is also passed to the adapter.
     */
    String itemId="", category;
    private LinearLayout errorView;
    private Button btnTryAgain;
    private HealthCareDetailAdapter listAdapter;
    private RelativeLayout healthCareDetailLayout;
    private String jsonResponse;
    RelativeLayout consultLayout;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_care_detail);

        // The extras may be missing. Then category stays null and itemId keeps its empty default,
        // and string concatenation still puts both into the URL, a null category as the text null.
        Bundle bundle=getIntent().getExtras();
        healthCareDetailLayout=findViewById(R.id.health_care_detail_layout);
        errorView = findViewById(R.id.ll_error_view_failure);
        btnTryAgain = findViewById(R.id.tryAgainButton);

        if (bundle!=null) {
            category = bundle.getString("KEY");
            itemId = bundle.getString("id");
        }

        URL_FEED ="https://api.clinicfeed.example/v4/"+category+"/"+itemId;

        healthCareFeedItems = new ArrayList<>();
        listView = findViewById(R.id.lv_healthCare_detail);
        consultLayout=findViewById(R.id.consult_layout);

        // The adapter holds the same list that parseJsonFeed appends to, so calling
        // notifyDataSetChanged after parsing is enough to show new rows.
        listAdapter = new HealthCareDetailAdapter(this, R.layout.activity_common_detail, healthCareFeedItems,category);
        // Connect listview to adapter
        listView.setAdapter(listAdapter);

        // Make server request to fetch the details
        if (!Common.isNetworkAvailable(getApplicationContext())) {
            showNoInternetSnackBar("No internet connection !");

        } else {
            serverRequest(); //Volley
        }

        consultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to book until the details are loaded
                if (healthCareFeedItems.isEmpty()) {
                    return;
                }
                Intent i;
                // Only the first parsed item is used. A doctor booking sends its speciality, name
                // and hospital. A hospital booking sends its departments, doctor list, name and
                // id. Any other category does nothing.
                switch(category){
                    case "doctor":
                        i= new Intent(HealthCareDetailActivity.this, BookAppointmentActivity.class);
                        i.putExtra("specialities",healthCareFeedItems.get(0).getSpeciality());
                        i.putExtra("doctor",healthCareFeedItems.get(0).getHealth_care_name());
                        i.putExtra("hospital",healthCareFeedItems.get(0).getDoctorsHospital());
                        i.putExtra("booking_type",category);
                        startActivity(i);
                        break;
                    case "hospital":
                        i= new Intent(HealthCareDetailActivity.this, BookAppointmentActivity.class);
                        i.putExtra("specialities",healthCareFeedItems.get(0).getDepartments());
                        i.putExtra("doctors",healthCareFeedItems.get(0).getDoctorModelList());
                        i.putExtra("hospital",healthCareFeedItems.get(0).getHealth_care_name());
                        i.putExtra("current_hid",healthCareFeedItems.get(0).getId());
                        i.putExtra("booking_type",category);
                        startActivity(i);
                        break;
                    default:break;
                }
            }
        });


        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is retried only when a network is available; otherwise the tap does
                // nothing and the error view stays visible.
                if (Common.isNetworkAvailable(getApplicationContext())) {
                    serverRequest();
                }
            }
        });

    }

    /**
     * Shows a long snackbar with yellow text, anchored to the detail layout.
     */
    private void showNoInternetSnackBar(String message) {

        Snackbar snackbar = Snackbar
                .make(healthCareDetailLayout, message, Snackbar.LENGTH_LONG);

// Changing message text color
        TextView snackBarTextView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        snackBarTextView.setTextColor(Color.YELLOW);

        snackbar.show();
    }


    private void serverRequest() {
        // Creating volley request obj
        RequestQueue queue = Volley.newRequestQueue(this);
        // Hides any error view left by an earlier failure before the new attempt starts.
        errorView.setVisibility(View.GONE);

        JsonArrayRequest request = new JsonArrayRequest(URL_FEED,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Items are appended to the existing list, and the adapter is told
                        // afterwards so it redraws with them.
                        parseJsonFeed(response);
                        listAdapter.notifyDataSetChanged();

                        progress.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                //show error layout
                errorView.setVisibility(View.VISIBLE);
            }
        });

        // The dialog is assigned before the request is queued, so progress is already set when
        // either listener calls dismiss.
        progress = ProgressDialog.show(this, "", "loading...");

        queue.add(request);
    }

    /**
     * Parsing json response and pass the data to feed view list adapter
     */
    private void parseJsonFeed(JSONArray response) {
        try {
            // One list gathers the doctors of every hospital object in the response, and that same
            // list is attached to each hospital item.
            ArrayList<DoctorModel> doctorModels = new ArrayList<>();

            for (int i = 0; i < response.length(); i++) {
                JSONObject feedObj = response.getJSONObject(i);
                HealthCareFeedItem item = new HealthCareFeedItem();

                // A missing id or name is only logged; the item is still built and added without
                // those fields.
                try {
                    item.setId(feedObj.getString("id"));
                    item.setHealth_care_name(feedObj.getString("name"));
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                // Any category other than hospital, including doctor, takes the else branch.
                if (category.equalsIgnoreCase("hospital")) {

                    item.setImage(feedObj.getString("image"));
                    item.setHospital_cover(feedObj.getString("hospital_cover"));
                    item.setHistory(feedObj.getString("history"));
                    item.setDepartments(feedObj.getString("department"));
                    item.setEmergency_service_contact(feedObj.getString("contact"));
                    item.setLocation(feedObj.getString("location"));
                    item.setAccreditations(feedObj.getString("accreditation"));
                    item.setFacilities(feedObj.getString("facilities"));

                    // Each doctor needs hospital_id, name and id. A missing key throws to the
                    // outer catch, which ends the whole parse but keeps the items already added.
                    JSONArray doctorsArray = feedObj.getJSONArray("doctor");
                    for (int j = 0; j < doctorsArray.length(); j++) {
                        JSONObject doctor = doctorsArray.getJSONObject(j);
                        DoctorModel dm = new DoctorModel();
                        dm.sethId(doctor.getInt("hospital_id"));
                        dm.setdName(doctor.getString("name"));
                        dm.setdId(doctor.getInt("id"));
                        try {
                            dm.setSpeciality(doctor.getString("speciality"));
                        }
                        catch (Exception e){
                            dm.setSpeciality("NA");
                        }
                        doctorModels.add(dm);

                        // The status is read inside the doctor loop, so a hospital with no doctors
                        // gets no status. An empty status is stored as "1"; any other value, such
                        // as "0", is kept as it is.
                        if (feedObj.getString("status").isEmpty())
                            item.setStatus("1");
                        else
                            item.setStatus(feedObj.getString("status"));

                                     }
                    item.setDoctorModelList(doctorModels);

                } else {
                    item.setId(feedObj.getString("id"));

                    item.setDoctorsHospital(feedObj.getString("hospital_name"));
                    item.setExperience(feedObj.getString("experience"));
                    // Speciality and availability_time fall back to "NA" when reading them fails.
                    // The other doctor keys are required, and a missing one aborts the parse.
                    try {
                        item.setSpeciality(feedObj.getString("speciality"));
                    }
                    catch (Exception e){
                        item.setSpeciality("NA");
                    }
                    item.setHistory(feedObj.getString("details"));
                    try {
                        item.setTime(feedObj.getString("availability_time"));
                    }
                    catch (Exception e){
                        item.setTime("NA");
                    }
                    item.setFees(feedObj.getString("fees"));
                }

                // City and state are required for both categories; if either is missing, the
                // exception is thrown before this item is added.
                item.setCity(feedObj.getString("city"));
                item.setState(feedObj.getString("state"));

                healthCareFeedItems.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
