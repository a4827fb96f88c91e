/*
 * Lists the doctors or hospitals in the user's saved city and filters them by name as the user
 * types. The category extra and the city from GlobalSettings form the feed URL. A CacheRequest
 * returns the raw network response, which is decoded, parsed into HealthCareFeedItem objects and
 * shown through showList. healthCareFeedItems always keeps the full parsed result. Each search
 * builds a separate filtered copy and hands it to showList, which either binds a new adapter or
 * shows the coming-soon layout. A progress header covers the request, and the error view's retry
 * button sends the request again.
 */
package com.garnozo.com.healthcare;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.garnozo.com.R;
import com.garnozo.com.healthcare.adapters.HealthCareFeedListAdapter;
import com.garnozo.com.healthcare.models.DoctorModel;
import com.garnozo.com.healthcare.models.HealthCareFeedItem;
import com.garnozo.com.helpers.CacheRequest;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.GlobalSettings;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthCareListingActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private static final String TAG = "HealthCareListingActivity";
    /**
     * Stays empty unless the activity has an action bar and the category is doctor or hospital.
     */
    private String URL_FEED = "";
    /**
     * Holds the full parsed result. Searches build their own filtered lists and never change this
     * one.
     */
    private ArrayList<HealthCareFeedItem> healthCareFeedItems;
    private ListView listView;
    String category;
    private LinearLayout errorView;
    private Button btnTryAgain;
    private HealthCareFeedListAdapter listAdapter;
    private String jsonResponse;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Shown in place of the list when the list being shown is empty.
     */
    private LinearLayout soonLaunchLayout;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_care);

        // The views must be looked up first, because the adapter, the snackbar and the retry
        // listener below all use them.
        setReferences();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getString("KEY");
        }

        //back button for action bar
        if (getSupportActionBar() != null) {

            // The saved city goes into the URL path with each space written as %20; for example,
            // "San Jose" becomes "San%20Jose".
            GlobalSettings settings = new GlobalSettings(HealthCareListingActivity.this);
            String userCity = settings.getUserLocation();

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            //url setup
            if (category.equals("doctor")) {
                setTitle(R.string.doctor_title);
                URL_FEED = "https://api.clinicfeed.example/v4/doctorincitymodel/"+userCity.replaceAll(" ","%20");

            } else if (category.equals("hospital")) {
                setTitle(R.string.hospital_title);
                URL_FEED = "https://api.clinicfeed.example/v4/hospitalincitymodel/"+userCity.replaceAll(" ","%20");

            }
        }

        healthCareFeedItems = new ArrayList<>();
        // This first adapter is bound to the empty list; parseJsonFeed replaces it once the data
        // arrives.
        listAdapter = new HealthCareFeedListAdapter(this, R.layout.item_emergencies, healthCareFeedItems, category,coordinatorLayout);

        // Connect listview to adapter
        listView.setAdapter(listAdapter);

        // Make server request to fetch updated profile list
        if (!Common.isNetworkAvailable(getApplicationContext())) {
            Common.showNoInternetSnackBar(coordinatorLayout, "No internet connection !");
        } else {
            serverRequest(); //Volley
        }

        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Common.isNetworkAvailable(getApplicationContext()))
                    serverRequest();
            }
        });
    }

    private void setReferences() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        soonLaunchLayout = findViewById(R.id.soonLaunchLayout);
        errorView = findViewById(R.id.ll_error_view_failure);
        btnTryAgain = findViewById(R.id.tryAgainButton);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        listView = findViewById(R.id.lv_healthCare);
    }

    private void serverRequest() {
        errorView.setVisibility(View.GONE);
        // Creating volley request obj
        RequestQueue queue = Volley.newRequestQueue(this);
        // The header is final so the anonymous listeners below can hide it.
        final LinearLayout progressHeader = findViewById(R.id.linlaHeaderProgress);
        CacheRequest request = new CacheRequest(Request.Method.GET, URL_FEED,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String jsonString = null;
                        try {
                            // The body bytes are decoded with the charset named in the response
                            // headers. If decoding fails, the error view is shown and parsing is
                            // skipped.
                            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            progressHeader.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                            return;
                        }
                        JSONArray jsonArray = null;
                        try {
                            // A body that is not a valid JSON array is treated like a network
                            // failure: the error view is shown and nothing is parsed.
                            jsonArray = new JSONArray(jsonString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressHeader.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                            return;
                        }
                        parseJsonFeed(jsonArray);
                        listAdapter.notifyDataSetChanged();
                        progressHeader.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHeader.setVisibility(View.GONE);
                //show error layout
                errorView.setVisibility(View.VISIBLE);
            }
        });
        // Made visible before the request is queued, so it stays on screen for the whole request.
        progressHeader.setVisibility(View.VISIBLE);
        queue.add(request);
    }

    /**
     * Parsing json response and pass the data to feed view list adapter
     */
    private void parseJsonFeed(JSONArray response) {
        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject feedObj = response.getJSONObject(i);

                HealthCareFeedItem item = new HealthCareFeedItem();

                // Unlike on the detail screen, id and name are required here. A missing one jumps
                // to the outer catch, which keeps the items added so far but skips showList and
                // the adapter rebuild.
                item.setId(feedObj.getString("id"));
                item.setHealth_care_name(feedObj.getString("name"));

                if (category.equalsIgnoreCase("hospital")) {

                    item.setHistory(feedObj.getString("history"));
                    item.setImage(feedObj.getString("image"));
                    item.setHospital_cover(feedObj.getString("hospital_cover"));
                    item.setDepartments(feedObj.getString("department"));
                    item.setEmergency_service_contact(feedObj.getString("contact"));
                    item.setLocation(feedObj.getString("location"));
                    item.setAccreditations(feedObj.getString("accreditation"));
                    item.setFacilities(feedObj.getString("facilities"));
                    item.setEmergency_service_contact(feedObj.getString("contact"));
                    item.setLocation(feedObj.getString("location"));
                    // Each hospital gets its own new doctor list.
                    ArrayList<DoctorModel> doctorModels = new ArrayList<>();
                    JSONArray doctorsArray = feedObj.getJSONArray("doctor");

                    for (int j = 0; j < doctorsArray.length(); j++) {
                        JSONObject doctor = doctorsArray.getJSONObject(j);
                        DoctorModel dm = new DoctorModel();
                        dm.sethId(doctor.getInt("hospital_id"));
                        dm.setdName(doctor.getString("name"));
                        dm.setdId(doctor.getInt("id"));
                        try {
                            dm.setSpeciality(doctor.getString("speciality"));

                        } catch (Exception e) {
                            dm.setSpeciality("NA");
                        }

                        doctorModels.add(dm);
                        // The status is read once per doctor, so a hospital with no doctors gets
                        // no status. An empty status is stored as "1".
                        if (feedObj.getString("status").isEmpty())
                            item.setStatus("1");
                        else
                            item.setStatus(feedObj.getString("status"));
                    }
                    item.setDoctorModelList(doctorModels);

                } else {

                    // Only speciality has a fallback ("NA"); hospital_name, experience and fees
                    // are required.
                    item.setDoctorsHospital(feedObj.getString("hospital_name"));
                    item.setExperience(feedObj.getString("experience"));
                    try {
                        item.setSpeciality(feedObj.getString("speciality"));
                    } catch (Exception e) {
                        item.setSpeciality("NA");
                    }
                    item.setFees(feedObj.getString("fees"));
                }

                item.setCity(feedObj.getString("city"));
                item.setState(feedObj.getString("state"));
                healthCareFeedItems.add(item);
            }

            // showList switches the coming-soon layout and, for a non-empty list, binds an
            // adapter. The adapter is then rebuilt on the same list anyway, so an empty result is
            // still bound to an empty adapter.
            showList(healthCareFeedItems);
            listAdapter = new HealthCareFeedListAdapter(this, R.layout.item_emergencies, healthCareFeedItems, category, coordinatorLayout);
            listView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes either the full list or a search result. For an empty list, only the coming-soon
     * layout is shown and the list view keeps whatever adapter it already has.
     */
    private void showList(ArrayList<HealthCareFeedItem> healthCareFeedItems) {
        if (healthCareFeedItems.size() > 0) {
            listAdapter = new HealthCareFeedListAdapter(this, R.layout.item_emergencies, healthCareFeedItems, category, coordinatorLayout);
            listView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
            soonLaunchLayout.setVisibility(View.GONE);
        } else {
            soonLaunchLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_emergency_listing, menu);

        // Listen for search queries
        MenuItem searchMenu = menu.findItem(R.id.menu_emergency_search);
        // The search view is the action view of the search menu item, and this activity receives
        // its text changes.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenu);

        searchView.setOnQueryTextListener(this);

        // Both callbacks return true, so the search item expands and collapses normally.
        MenuItemCompat.setOnActionExpandListener(searchMenu,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        return true; // Return true to collapse action view

                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true; // Return true to expand action view
                    }
                });
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen, and the event is still passed to the superclass
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the default handling; filtering already happens on each
        // text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String queryText) {
        // Filtering runs on every text change and matches names as case-insensitive substrings, so
        // an empty query matches every item. For example, the query "card" matches "City Cardiac
        // Centre".
        int itemCount = healthCareFeedItems.size();
        ArrayList<HealthCareFeedItem> updatedList = new ArrayList<>();

        for (int i = 0; i < itemCount; i++) {
            if (healthCareFeedItems.get(i).getHealth_care_name().toLowerCase().contains(queryText.toLowerCase())) {
                // Each match is copied field by field, and only the fields set below reach the
                // filtered list, so status is not carried over.
                HealthCareFeedItem tempDocItem = new HealthCareFeedItem();
                tempDocItem.setId(healthCareFeedItems.get(i).getId());
                tempDocItem.setHealth_care_name(healthCareFeedItems.get(i).getHealth_care_name());

                if (category.equalsIgnoreCase("hospital")) {

                    tempDocItem.setHistory(healthCareFeedItems.get(i).getHistory());
                    tempDocItem.setImage(healthCareFeedItems.get(i).getImage());
                    tempDocItem.setHospital_cover(healthCareFeedItems.get(i).getHospital_cover());
                    tempDocItem.setDepartments(healthCareFeedItems.get(i).getDepartments());
                    tempDocItem.setEmergency_service_contact(healthCareFeedItems.get(i).getEmergency_service_contact());
                    tempDocItem.setLocation(healthCareFeedItems.get(i).getLocation());
                    tempDocItem.setAccreditations(healthCareFeedItems.get(i).getAccreditations());
                    tempDocItem.setFacilities(healthCareFeedItems.get(i).getFacilities());
                    tempDocItem.setDoctorModelList(healthCareFeedItems.get(i).getDoctorModelList());

                } else {
                    tempDocItem.setExperience(healthCareFeedItems.get(i).getExperience());
                    tempDocItem.setSpeciality(healthCareFeedItems.get(i).getSpeciality());
                    tempDocItem.setDoctorsHospital(healthCareFeedItems.get(i).getDoctorsHospital());
                    tempDocItem.setFees(healthCareFeedItems.get(i).getFees());
                }

                tempDocItem.setCity(healthCareFeedItems.get(i).getCity());
                tempDocItem.setState(healthCareFeedItems.get(i).getState());

                updatedList.add(tempDocItem);
            }
        }

        // Shows the filtered copy, while healthCareFeedItems keeps the full result for the next
        // query.
        showList(updatedList);
        return true;
    }
}
