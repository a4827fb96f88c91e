/*
 * Lists insurance companies fetched as a JSON array from a remote feed and lets the user filter
 * them by company name. onCreate sets up a RecyclerView over insuranceArrayList and starts the
 * download when a network is available. A retry button sends the request again. Tapping a row
 * calls insuranceRecyclerViewClickListener, which finds the company by id and requests its plans.
 * Once the plans are parsed it launches InsuranceContainerActivity with the company, the plans and
 * the company's position. insuranceArrayList is the shared full list: parsing fills it, search
 * copies from it and click handling indexes into it.
 */
package com.garnozo.com.material.insurance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.garnozo.com.R;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.material.insurance.adapters.InsuranceListAdapter;
import com.garnozo.com.material.insurance.models.InsuranceItem;
import com.garnozo.com.material.insurance.models.InsurancePlanItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceListingActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, InsuranceListAdapter.InsuranceRecyclerViewClickListener {
    private static final String TAG = "InsuranceListingActivity";
    private RecyclerView rvInsurance;
    private InsuranceListAdapter listAdapter;
    private LinearLayout errorView;
    private Button btnTryAgain;
    private String jsonResponse;
    private String URL_FEED = "";
    private CoordinatorLayout coordinatorLayout;
    /**
     * The full, unfiltered list of companies. Search results are copies made from it, and
     * positions from getInsurancePosition index into it.
     */
    private ArrayList<InsuranceItem> insuranceArrayList;
    /**
     * Plans of the company last tapped. Each plan request replaces it with a new empty list, which
     * the parser then fills.
     */
    ArrayList<InsurancePlanItem> insurancePlans;
    String insuranceKey;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_list);

        //Toolbar setup
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // The "KEY" extra is optional; with no extras insuranceKey stays null.
            insuranceKey = extras.getString("KEY");
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.insurance_title);
        }

        // Endpoint that returns all insurance companies as one JSON array.
        URL_FEED = "http://api.health-provider.example/v4/insurance";


        insuranceArrayList = new ArrayList<InsuranceItem>();
        rvInsurance = findViewById(R.id.rv_insurance);
        // With motion event splitting off, touches are not delivered to two rows at once, so two
        // rows cannot be tapped together.
        rvInsurance.setMotionEventSplittingEnabled(false);
        errorView = findViewById(R.id.ll_error_view_failure);
        btnTryAgain = findViewById(R.id.tryAgainButton);

        // The adapter is built over insuranceArrayList, which is still empty here and is filled
        // later by parseJsonFeed.
        listAdapter = new InsuranceListAdapter(insuranceArrayList,getBaseContext(), this);
        rvInsurance.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvInsurance.setItemAnimator(new DefaultItemAnimator());
        rvInsurance.setAdapter(listAdapter);


        // With no network, no request is sent and a snackbar says so. The retry button also sends
        // nothing while offline.
        if (Common.isNetworkAvailable(getApplicationContext())) {
            serverRequest();
        } else {
            Common.showNoInternetSnackBar(coordinatorLayout, "No internet connection !");
        }
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Common.isNetworkAvailable(getApplicationContext())) {
                    serverRequest();
                }
            }
        });
    }

    /**
     * Each call creates a new Volley queue and hides the error view before sending. The progress
     * layout is shown before the request is queued and hidden again by either callback.
     */
    private void serverRequest() {
        errorView.setVisibility(View.GONE);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        final LinearLayout progressLayout = findViewById(R.id.linlaHeaderProgress);
        JsonArrayRequest request = new JsonArrayRequest(URL_FEED,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        // Parsed items are appended to insuranceArrayList without clearing it
                        // first. A second successful request therefore adds the companies again
                        // after the first set.
                        parseJsonFeed(response);
                        listAdapter.notifyDataSetChanged();
                        progressLayout.setVisibility(View.GONE);
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the error view with the retry button is shown.
                errorView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);
            }
        });
        progressLayout.setVisibility(View.VISIBLE);
        requestQueue.add(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_emergency_listing, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_emergency_search);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        // This activity receives the text changes, and they drive the name filter in
        // onQueryTextChange.
        searchView.setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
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
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default action; filtering already
        // happens as the text changes.
        return false;
    }

    /**
     * Every element must have all the listed keys. getString throws JSONException for a missing
     * key, which ends the loop and skips the notify below. Items added before that point are kept,
     * and the response callback notifies again afterwards.
     */
    private void parseJsonFeed(JSONArray response) {
        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject feedObj = response.getJSONObject(i);

                InsuranceItem item = new InsuranceItem();
                item.setInsuranceId(feedObj.getString("id"));
                item.setCompanyName(feedObj.getString("company_name"));
                item.setInroduction(feedObj.getString("introduction"));
                item.setFamilyMembersCovered(feedObj.getString("family_members_covered"));
                item.setNetworkHospitals(feedObj.getString("network_hospitals"));
                item.setDisease_cover(feedObj.getString("disease_cover"));
                item.setCoverage(feedObj.getString("coverage"));
                item.setCorporate_phone(feedObj.getString("corporate_phone"));
                item.setBranch_phone(feedObj.getString("branch_phone"));
                item.setCorporate_address(feedObj.getString("corporate_address"));
                item.setBranch_address(feedObj.getString("branch_address"));
                item.setCo_pay(feedObj.getString("co_pay"));
                item.setProfile_image(feedObj.getString("profile_image"));
                item.setCover_image(feedObj.getString("cover_image"));


                insuranceArrayList.add(item);

            }
            listAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Matching is a case-insensitive substring test on the company name, so an empty query
        // keeps every company. Example: the query "cover" matches "Alpha Cover" but not "Beta
        // Life". Each match is copied field by field into a new item.
        int size = insuranceArrayList.size();
        ArrayList<InsuranceItem> filteredList = new ArrayList<InsuranceItem>();
        for(int i = 0;i<size;i++){
            if(insuranceArrayList.get(i).getCompanyName().toLowerCase().contains(query.toLowerCase())){
                InsuranceItem item = new InsuranceItem();
                item.setInsuranceId(insuranceArrayList.get(i).getInsuranceId());
                item.setCompanyName(insuranceArrayList.get(i).getCompanyName());
                item.setInroduction(insuranceArrayList.get(i).getInroduction());
                item.setFamilyMembersCovered(insuranceArrayList.get(i).getFamilyMembersCovered());
                item.setNetworkHospitals(insuranceArrayList.get(i).getNetworkHospitals());
                item.setDisease_cover(insuranceArrayList.get(i).getDisease_cover());
                item.setCoverage(insuranceArrayList.get(i).getCoverage());
                item.setCorporate_phone(insuranceArrayList.get(i).getCorporate_phone());
                item.setBranch_phone(insuranceArrayList.get(i).getBranch_phone());
                item.setCorporate_address(insuranceArrayList.get(i).getCorporate_address());
                item.setBranch_address(insuranceArrayList.get(i).getBranch_address());
                item.setCo_pay(insuranceArrayList.get(i).getCo_pay());
                item.setProfile_image(insuranceArrayList.get(i).getProfile_image());
                item.setCover_image(insuranceArrayList.get(i).getCover_image());
                filteredList.add(item);
            }
        }
        // Every text change replaces the current adapter with a new one over the filtered copies.
        // A new layout manager and animator are set with it.
        listAdapter = new InsuranceListAdapter(filteredList, getApplicationContext(), this);
        rvInsurance.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvInsurance.setItemAnimator(new DefaultItemAnimator());
        rvInsurance.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void insuranceRecyclerViewClickListener(View v, final String insuranceKey) {
        // The tapped row reports an insurance id, which is mapped back to its index in the full
        // list. This lets the lookup work even when the shown list is a filtered copy.
        final int pos = getInsurancePosition(insuranceKey);

        // The details screen opens only after the plan request succeeds and its response parses.
        serverRequestForInsurancePlans(insuranceArrayList.get(pos).getInsuranceId(),pos, insuranceKey);

        listAdapter = new InsuranceListAdapter(insuranceArrayList, getApplicationContext(), this);
    }

    private void serverRequestForInsurancePlans(final String insuranceId, final int pos, String insuranceKey) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Resetting the list here keeps plans from a previous tap out of this company's results.
        insurancePlans = new ArrayList<InsurancePlanItem>();
        final LinearLayout progressLayout = findViewById(R.id.linlaHeaderProgress);

        // Plans are requested per company by appending its id to the plans endpoint.
        String url = "http://api.health-provider.example/v4/iplans/"+insuranceId;

        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        parseJsonFeedForInsurancePlans(response, insuranceId);
                        progressLayout.setVisibility(View.GONE);
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure a snackbar is shown and no screen is opened.
                Common.showNoInternetSnackBar(coordinatorLayout, "Something went wrong !");
                progressLayout.setVisibility(View.GONE);
            }
        });
        progressLayout.setVisibility(View.VISIBLE);
        requestQueue.add(request);
    }

    private void parseJsonFeedForInsurancePlans(JSONArray response, String insuranceId) {
        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject feedObj = response.getJSONObject(i);

                InsurancePlanItem item = new InsurancePlanItem();
                item.setId(feedObj.getString("id"));
                item.setInsurance_center_id(feedObj.getString("insurance_center_id"));
                item.setPlan_name(feedObj.getString("plan_name"));
                item.setFeatures(feedObj.getString("features"));
                item.setAdditional_features(feedObj.getString("additional_features"));
                item.setBenefits(feedObj.getString("benefits"));
                item.setPolicy_details(feedObj.getString("policy_details"));
                item.setEligibility(feedObj.getString("eligibility"));
                item.setExclusion(feedObj.getString("exclusion"));
                item.setDocuments_required(feedObj.getString("documents_required"));
                insurancePlans.add(item);
            }
            // The company is found again by id rather than by the tapped row. It is sent with its
            // plans and its position. The keys "idata" and "iPlans" must match what
            // InsuranceContainerActivity reads.
            int pos = getInsurancePosition(insuranceId);
            Intent profileIntent = new Intent(InsuranceListingActivity.this,InsuranceContainerActivity.class);
            profileIntent.putExtra("idata", insuranceArrayList.get(pos));
            profileIntent.putParcelableArrayListExtra("iPlans",insurancePlans);
            profileIntent.putExtra("pos",pos);
            startActivity(profileIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the whole list, compares ids case-insensitively and returns the index of the last
     * match, or 0 when nothing matches. Example: with ids 7, 9, 7, the key "7" gives 2 and the key
     * "5" gives 0.
     */
    public int getInsurancePosition(String insuranceKey){
        int returnPos = 0;
        for(int i=0;i<insuranceArrayList.size();i++){
            if(insuranceArrayList.get(i).getInsuranceId().equalsIgnoreCase(insuranceKey)){
                returnPos = i;
            }
        }
        return returnPos;
    }
}
