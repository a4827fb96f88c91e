/*
 * Shows a searchable list of emergency services of one kind for the user's saved location.
 * onCreate reads the service type from the launching intent's "KEY" extra, builds the feed URL
 * from it and the location, and attaches an adapter over feedItems. When the network is up it
 * calls serverRequest. The Volley response goes through parseJsonFeed, which appends one FeedItem
 * per JSON object to feedItems and hands the list to showList. Typing in the toolbar search view
 * runs onQueryTextChange, which copies the items whose names match into a new list and shows it
 * with a fresh adapter, so feedItems keeps the full feed.
 */
package com.garnozo.com.emergencies;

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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.garnozo.com.R;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.GlobalSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class EmergencyListingActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private static final String TAG = "EmergencyListingActivity";

    private LinearLayout errorView;
    /**
     * Placeholder that showList makes visible when it is given no items.
     */
    private LinearLayout soonLanunchLayout;
    /**
     * Set once in onCreate and reused by every serverRequest, including retries from the button.
     */
    private String feedUrl = "";

    private String jsonResponse;

    private ListView listView;
    private FeedListAdapter listAdapter;
    /**
     * Holds every parsed item; filtering reads from it but never removes from it.
     */
    private ArrayList<FeedItem> feedItems;
    /**
     * Value of the "KEY" extra. "ambulance" and "bloodbank" choose the title here and the row icon
     * in the adapter.
     */
    String serviceType;
    private CoordinatorLayout coordinatorLayout;
    Button tryAgainButton;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergencies);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        soonLanunchLayout = findViewById(R.id.soonLaunchLayout);
        errorView = findViewById(R.id.ll_error_view);
        tryAgainButton = findViewById(R.id.tryAgainButton);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            serviceType = extras.getString("KEY");
        }
        // The title is set only for the two known service types; any other value keeps the default
        // title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (serviceType.equals("ambulance")) setTitle(R.string.ambulance_title);
            else if (serviceType.equals("bloodbank")) setTitle(R.string.blood_bank_title);
        }
        GlobalSettings mGlobalSettings = new GlobalSettings(this);
        String location = mGlobalSettings.getUserLocation();
        // Spaces are escaped so the location can sit in a URL path segment, e.g. "New Delhi"
        // becomes "New%20Delhi"; other characters pass through unchanged.
        location = location.replaceAll(" ", "%20");
        // The last two path segments of the feed URL are the service type and the escaped
        // location.
        feedUrl = "https://api.health-directory.example/v4/" + serviceType + "/" + location;

        feedItems = new ArrayList<>();
        listView = findViewById(R.id.lv_emergencies);
        // The adapter holds the same feedItems list, so items that parseJsonFeed appends show up
        // once notifyDataSetChanged runs.
        listAdapter = new FeedListAdapter(this, R.layout.item_emergencies, feedItems, serviceType);
        listView.setAdapter(listAdapter);
        listView.setAdapter(listAdapter);

        // Without a network only a snackbar is shown; the retry button below can start the request
        // later.
        if (Common.isNetworkAvailable(getApplicationContext())) {
            serverRequest();
        } else {
            Common.showNoInternetSnackBar(coordinatorLayout, "No internet connection !");
        }
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the network is still down does nothing.
                if (Common.isNetworkAvailable(getApplicationContext())) {
                    serverRequest();
                }
            }
        });

    }

    /**
     * The list is shown by swapping in a new adapter over items. An empty list instead shows
     * the placeholder layout and leaves the previous adapter attached.
     */
    private void showList(ArrayList<FeedItem> items) {

        if (items.size() > 0) {
            listAdapter = new FeedListAdapter(this, R.layout.item_emergencies, items, serviceType);
            listView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
            soonLanunchLayout.setVisibility(View.GONE);
        } else {
            soonLanunchLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides the error view, then queues a GET for feedUrl. On success the array is parsed into
     * feedItems and the progress view is hidden; on any Volley error the error view with its retry
     * button is shown.
     */
    private void serverRequest() {
        errorView.setVisibility(View.GONE);
        // A new queue is created for each request, including each retry.
        RequestQueue queue = Volley.newRequestQueue(this);
        final LinearLayout progressLayout = findViewById(R.id.linlaHeaderProgress);
        JsonArrayRequest feedRequest = new JsonArrayRequest(feedUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                parseJsonFeed(response);
                // Notifies the adapter made in onCreate; an adapter that showList swapped in has
                // already been notified there.
                listAdapter.notifyDataSetChanged();
                progressLayout.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorView.setVisibility(View.VISIBLE);
            }

        });
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

        queue.add(feedRequest);
    }


    /**
     * Links the toolbar search view to this activity so onQueryTextChange filters the list as text
     * is typed; the expand listener lets the search view open and close.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_emergency_listing, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_emergency_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Return true to allow the action view to expand
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Return true to allow the action view to collapse
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the activity with custom slide animations instead of the default
        // transition.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends one FeedItem per JSON object, taking its name, contact, address, city and state,
     * then shows feedItems. getString throws when a key is missing, so the catch only prints the
     * trace and skips showList; items appended before the bad object stay in feedItems.
     */
    private void parseJsonFeed(JSONArray response) {

        try {

            for (int i = 0; i < response.length(); i++) {
                JSONObject feedObj = response.getJSONObject(i);
                FeedItem item = new FeedItem();
                item.setEmergency_service_name(feedObj.getString("name"));
                item.setEmergency_service_contact(feedObj.getString("contact"));
                item.setEmergency_service_address(feedObj.getString("address"));
                item.setEmergency_service_city(feedObj.getString("city"));
                item.setEmergency_service_state(feedObj.getString("state"));
                feedItems.add(item);
            }
            showList(feedItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches a case-insensitive substring against the name only, e.g. "city" matches "City
     * Hospital". An empty query matches every item, which brings back the full list. Matches are
     * copied into new FeedItems, so the filtered list holds separate objects.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        final int itemCount = feedItems.size();
        ArrayList<FeedItem> matchingItems = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            String query = newText.toLowerCase();
            if (feedItems.get(i).getEmergency_service_name().toLowerCase().contains(query)) {
                FeedItem item = new FeedItem();
                item.setEmergency_service_name(feedItems.get(i).getEmergency_service_name());
                item.setEmergency_service_contact(feedItems.get(i).getEmergency_service_contact());
                item.setEmergency_service_address(feedItems.get(i).getEmergency_service_address());
                item.setEmergency_service_city(feedItems.get(i).getEmergency_service_city());
                item.setEmergency_service_state(feedItems.get(i).getEmergency_service_state());
                matchingItems.add(item);
            }

        }
        showList(matchingItems);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
