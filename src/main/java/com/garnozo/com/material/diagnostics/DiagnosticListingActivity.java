/*
 * Shows a searchable list of diagnostic centers for the user's stored location. Tapping a row
 * fetches that center's tests and opens DiagnosticContainerActivity. onCreate builds the feed URL
 * and calls serverRequest, which parses the JSON array into diagnosticArrayList and hands it to
 * showListOfDiagnosticCenters. Search text filters that same master list into a new list without
 * changing it. A row click runs serverRequestForDiagnosticTests, whose parser fills dTestArrayList
 * and finds the tapped center with getDiagnosticPosition, so the center list must already be
 * loaded. Both requests share one progress header, which is shown before queueing and hidden by
 * the listeners.
 */
package com.garnozo.com.material.diagnostics;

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
import android.widget.RelativeLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.garnozo.com.R;
import com.garnozo.com.helpers.CacheRequest;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.CustomVolleyRequestQueue;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.material.diagnostics.adapters.DiagnosticListAdapter;
import com.garnozo.com.material.diagnostics.models.DiagnosticItem;
import com.garnozo.com.material.diagnostics.models.DiagnosticTestItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosticListingActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, DiagnosticListAdapter.RecyclerViewClickListener {

    private final static String TAG = "DiagnosticListingActivity";
    String extraKey;
    private RecyclerView rvDiagnostic;
    private LinearLayout soonLaunchLayout, errorView;
    private Button btnTryAgain;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Empty until onCreate builds it from the stored user location; serverRequest reads it on
     * every call, including retries.
     */
    private String URL_FEED = "";
    /**
     * Master list of centers, filled only by parseJsonFeedForDiagnosticList. Search filtering and
     * position lookups read it but never remove from it.
     */
    private ArrayList<DiagnosticItem> diagnosticArrayList;
    private DiagnosticListAdapter listAdapter;
    private String jsonResponse;
    /**
     * Replaced by a new list on each tests request, then filled by parseJsonFeedForDiagnosticTests
     * before it is handed to the next activity.
     */
    private ArrayList<DiagnosticTestItem> dTestArrayList;
    private RelativeLayout rlCenterForFilterSort;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        soonLaunchLayout = findViewById(R.id.soonLaunchLayout);
        errorView = findViewById(R.id.ll_error_view_failure);
        btnTryAgain = findViewById(R.id.tryAgainButton);
        rlCenterForFilterSort = findViewById(R.id.rl_price_sort_container);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        // Extras are null when the activity is started without any, so extraKey then stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extraKey = extras.getString("KEY");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.diagnostic_title);
        }

        rlCenterForFilterSort.setVisibility(View.GONE);
        GlobalSettings globalSettings = new GlobalSettings(this);
        // Only spaces are encoded, so a location of "New Delhi" becomes "New%20Delhi" in the path
        // and other characters pass through unchanged. getUserLocation must return a non-null
        // string here, or replaceAll throws.
        URL_FEED = "http://api.vendor.example/v4/diagnostics/" + globalSettings.getUserLocation().replaceAll(" ", "%20");
        diagnosticArrayList = new ArrayList<>();
        rvDiagnostic = findViewById(R.id.rv_diagnostic);
        // Turning off motion event splitting stops two rows from receiving separate touches at the
        // same moment.
        rvDiagnostic.setMotionEventSplittingEnabled(false);

        // With no connection no request is made; a snackbar is shown and the list stays empty.
        if (Common.isNetworkAvailable(this.getApplicationContext())) {
            serverRequest();
        } else {
            Common.showNoInternetSnackBar(coordinatorLayout, "No internet connection !");
        }

        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry re-checks connectivity and does nothing at all while still offline.
                if (Common.isNetworkAvailable(DiagnosticListingActivity.this.getApplicationContext())) {
                    serverRequest();
                }
            }
        });

    }


    /**
     * Fetches the center list from URL_FEED through the shared Volley queue. Volley delivers both
     * listeners on the main thread, so they can change views directly. The error view is hidden
     * first so a retry starts without the earlier failure showing.
     */
    private void serverRequest() {
        errorView.setVisibility(View.GONE);
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        final LinearLayout progressHeader = findViewById(R.id.linlaHeaderProgress);
        JsonArrayRequest centersRequest = new JsonArrayRequest(URL_FEED,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Parsing catches its own JSONException, so the header is always hidden
                        // after a successful response, even when parsing stops partway.
                        parseJsonFeedForDiagnosticList(response);
                        progressHeader.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressHeader.setVisibility(View.GONE);
                        // A failed request hides the spinner and shows the error view that holds
                        // the try-again button.
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
        );
        // The header is made visible before the request is queued, so a fast callback cannot hide
        // it before it has been shown.
        progressHeader.setVisibility(View.VISIBLE);
        queue.add(centersRequest);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_emergency_listing, menu);
        // Listen for search queries in the SearchView
        MenuItem menuItem = menu.findItem(R.id.menu_emergency_search);
        // The menu item must declare a SearchView action view, otherwise this cast throws.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;  // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;  // Return true to expand action view
            }
        });

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Treats the up arrow like back by closing this screen, then still passes the item
                // to the superclass.
                finish();

                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends one DiagnosticItem per element to diagnosticArrayList, reading every field with
     * getString. A missing key throws JSONException and ends the loop early. Items parsed before
     * that stay in the master list, and the list is not shown.
     */
    private void parseJsonFeedForDiagnosticList(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject feedObj = jsonArray.getJSONObject(i);
                DiagnosticItem diagnosticItem = new DiagnosticItem();
                diagnosticItem.setDiagnostic_id(feedObj.getString("id"));
                diagnosticItem.setDiagnostic_name(feedObj.getString("center_name"));
                diagnosticItem.setDiagnostic_timings(feedObj.getString("timings"));
                diagnosticItem.setDiagnostic_contact(feedObj.getString("contacts"));
                diagnosticItem.setDiagnostic_address(feedObj.getString("address"));
                diagnosticItem.setDiagnostic_city(feedObj.getString("city"));
                diagnosticItem.setDiagnostic_state(feedObj.getString("state"));
                diagnosticItem.setDiagnostic_technician(feedObj.getString("technicians"));
                diagnosticItem.setDiagnostic_accreditation(feedObj.getString("accreditation"));
                diagnosticItem.setDiagnostic_facility(feedObj.getString("facilities"));
                diagnosticItem.setDiagnostic_profile_image(feedObj.getString("profile_image"));
                diagnosticItem.setDiagnostic_cover_image(feedObj.getString("cover_image"));

                diagnosticArrayList.add(diagnosticItem);
            }
            showListOfDiagnosticCenters(diagnosticArrayList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // Matching is a case-insensitive substring test on the center name. For example, "city"
        // matches both "City Labs" and "Metro City Scan".
        String diagnosticName = newText.toLowerCase();
        int diagnosticArrayLength = diagnosticArrayList.size();
        ArrayList<DiagnosticItem> innerDiagnosticArrayList = new ArrayList<>();
        for (int i = 0; i < diagnosticArrayLength; i++) {
            boolean isFound = diagnosticArrayList.get(i).getDiagnostic_name().toLowerCase().contains(diagnosticName);

            if (isFound) {
                // Matches are copied field by field into new items, so the filtered list shares no
                // objects with the master list.
                DiagnosticItem innerItem = new DiagnosticItem();
                innerItem.setDiagnostic_id(diagnosticArrayList.get(i).getDiagnostic_id());
                innerItem.setDiagnostic_name(diagnosticArrayList.get(i).getDiagnostic_name());
                innerItem.setDiagnostic_city(diagnosticArrayList.get(i).getDiagnostic_city());
                innerItem.setDiagnostic_state(diagnosticArrayList.get(i).getDiagnostic_state());
                innerItem.setDiagnostic_address(diagnosticArrayList.get(i).getDiagnostic_address());
                innerItem.setDiagnostic_timings(diagnosticArrayList.get(i).getDiagnostic_timings());
                innerItem.setDiagnostic_contact(diagnosticArrayList.get(i).getDiagnostic_contact());
                innerItem.setDiagnostic_technician(diagnosticArrayList.get(i).getDiagnostic_technician());
                innerItem.setDiagnostic_accreditation(diagnosticArrayList.get(i).getDiagnostic_accreditation());
                innerItem.setDiagnostic_facility(diagnosticArrayList.get(i).getDiagnostic_facility());
                innerItem.setDiagnostic_profile_image(diagnosticArrayList.get(i).getDiagnostic_profile_image());
                innerItem.setDiagnostic_cover_image(diagnosticArrayList.get(i).getDiagnostic_cover_image());
                innerDiagnosticArrayList.add(innerItem);
            }
        }
        // When nothing matches, the recycler keeps its previous adapter and only the empty-state
        // layout appears.
        showListOfDiagnosticCenters(innerDiagnosticArrayList);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView handle submit itself; filtering already happened on
        // each text change.
        return false;
    }

    /**
     * Each non-empty list gets a new adapter and layout manager, which replace the old ones
     * entirely. An empty list leaves the recycler unchanged and only reveals soonLaunchLayout.
     */
    private void showListOfDiagnosticCenters(ArrayList<DiagnosticItem> newDiagnosticArrayList) {
        if (newDiagnosticArrayList.size() > 0) {
            listAdapter = new DiagnosticListAdapter(newDiagnosticArrayList, getApplicationContext(), DiagnosticListingActivity.this);
            rvDiagnostic.setLayoutManager(new LinearLayoutManager(DiagnosticListingActivity.this, LinearLayoutManager.VERTICAL, false));
            rvDiagnostic.setItemAnimator(new DefaultItemAnimator());
            rvDiagnostic.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
            soonLaunchLayout.setVisibility(View.GONE);
        } else {
            soonLaunchLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fetches one center's tests through CacheRequest, which delivers the raw NetworkResponse
     * rather than parsed JSON. The body is therefore decoded here with the charset taken from the
     * response headers.
     */
    private void serverRequestForDiagnosticTests(final String diagnostic_id) {
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        // The list is recreated before the request, so tests from an earlier tap are not carried
        // into this one.
        dTestArrayList = new ArrayList<>();
        final LinearLayout progressHeader = findViewById(R.id.linlaHeaderProgress);
        String url = "http://api.vendor.example/v4/dtests/" + diagnostic_id;
        CacheRequest testsRequest = new CacheRequest(Request.Method.GET, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            String jsonString =
                                    new String(response.data,
                                            HttpHeaderParser.parseCharset(response.headers));
                            JSONArray testsArray = null;
                            try {
                                testsArray = new JSONArray(jsonString);

                                // A successful parse starts the next activity before the spinner
                                // is hidden.
                                parseJsonFeedForDiagnosticTests(testsArray , diagnostic_id);
                                progressHeader.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure nothing is opened; the spinner is hidden and the error is only
                // logged.
                progressHeader.setVisibility(View.GONE);
                error.printStackTrace();
            }
        });
        progressHeader.setVisibility(View.VISIBLE);
        queue.add(testsRequest);

    }

    /**
     * Builds a DiagnosticTestItem for each element, reading price with getInt, so a non-numeric
     * price throws. The container activity opens only after every element parses.
     */
    private void parseJsonFeedForDiagnosticTests(JSONArray jsonArray, String diagnostic_id) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject feedObj = jsonArray.getJSONObject(i);
                DiagnosticTestItem item = new DiagnosticTestItem();
                item.setId(feedObj.getString("id"));
                item.setCenter_id(feedObj.getString("center_id"));
                item.setTest_name(feedObj.getString("test_name"));
                item.setCenter_name(feedObj.getString("center_name"));
                item.setPrice(feedObj.getInt("price"));
                item.setTest_detail(feedObj.getString("test_profile"));
                item.setTest_category(feedObj.getString("test_category"));

                dTestArrayList.add(item);
            }
            int pos;
            // The position is looked up in the master list, not in any filtered list. The item
            // passed on is therefore the tapped center even while a search filter is active.
            pos = getDiagnosticPosition(diagnostic_id);
            Intent diagnosticIntent = new Intent(DiagnosticListingActivity.this, DiagnosticContainerActivity.class);
            diagnosticIntent.putExtra("ddata", diagnosticArrayList.get(pos));
            // Both the center and its tests travel as parcelables in the intent, along with the
            // center's index.
            diagnosticIntent.putParcelableArrayListExtra("dtests", dTestArrayList);
            diagnosticIntent.putExtra("pos", pos);
            startActivity(diagnosticIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan comparing ids without regard to case. It keeps the last match, so ids
     * "7","3","7" searched for "7" give 2. When nothing matches it returns 0, which selects the
     * first center.
     */
    public int getDiagnosticPosition(String diagnostic_id) {
        int index = 0;
        for (int i = 0; i < diagnosticArrayList.size(); i++) {
            if (diagnosticArrayList.get(i).getDiagnostic_id().equalsIgnoreCase(diagnostic_id)) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public void recyclerViewClickListener(View view, String centerId) {
        // Only starts the asynchronous tests request; navigation happens later, in the response
        // handler.
        serverRequestForDiagnosticTests(centerId);

        // Only toggles the empty-state layout according to whether the master list has any
        // centers.
        if (diagnosticArrayList.size() > 0) {
            listAdapter = new DiagnosticListAdapter(diagnosticArrayList, getApplicationContext(), DiagnosticListingActivity.this);
            soonLaunchLayout.setVisibility(View.GONE);
        } else {
            soonLaunchLayout.setVisibility(View.VISIBLE);
        }
    }
}
