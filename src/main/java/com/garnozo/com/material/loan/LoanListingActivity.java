/*
 * Shows a searchable list of loan offers fetched as a JSON array over HTTP, and opens a detail
 * screen for the tapped one. onCreate ties the RecyclerView to an adapter over loanArrayList and,
 * when a network is available, calls serverRequest. Its Volley callback fills that same list
 * through parseJsonFeed and refreshes the adapter; on failure an error view with a retry button is
 * shown. Typing in the toolbar SearchView swaps in a new adapter over a filtered copy, while
 * loanArrayList keeps the full parsed list, which the click handler searches by id to pick the
 * item sent to LoanDetailContainerActivity.
 */
package com.garnozo.com.material.loan;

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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanListingActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, LoanListAdapter.LoanRecyclerViewClickListener {

    private static final String TAG = "LoanListingActivity";
    private String URL_FEED = "";
    private String jsonResponse;

    private CoordinatorLayout coordinatorLayout;
    private LinearLayout errorView;
    private Button btnTryAgain;

    private ArrayList<LoanItem> loanArrayList;
    private RecyclerView rvLoan;
    private LoanListAdapter listAdapter;

    String sourceKey;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // Stays null when the starting intent carries no "KEY" extra.
            sourceKey = bundle.getString("KEY");
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.loan_title);
        }

        URL_FEED = "http://api.clinic.example/v4/loanmedical";
        loanArrayList = new ArrayList<>();
        rvLoan = findViewById(R.id.rv_loan);
        // With splitting off, a multi-touch gesture goes to one child only, so two rows cannot
        // receive taps at the same moment.
        rvLoan.setMotionEventSplittingEnabled(false);

        errorView = findViewById(R.id.ll_error_view_failure);
        btnTryAgain = findViewById(R.id.tryAgainButton);

        // The adapter holds the same loanArrayList reference, so items that parseJsonFeed adds
        // later show up once notifyDataSetChanged is called.
        listAdapter = new LoanListAdapter(loanArrayList, this.getBaseContext(), this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvLoan.setLayoutManager(layoutManager);
        rvLoan.setItemAnimator(new DefaultItemAnimator());
        rvLoan.setAdapter(listAdapter);

        // Without a network, no request is made and only the snackbar is shown; the list stays
        // empty.
        if (Common.isNetworkAvailable(getApplicationContext()))
            serverRequest();
        else
            Common.showNoInternetSnackBar(coordinatorLayout, "No internet connection !");


        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the network is still down, a tap does nothing at all, not even the
                // snackbar.
                if (Common.isNetworkAvailable(getApplicationContext()))
                    serverRequest();

            }
        });
    }

    /**
     * Hides the error view, shows the progress header, then queues a GET for the JSON array. Each
     * call builds a new RequestQueue. Both callbacks run on the main thread, so they may touch
     * views directly.
     */
    private void serverRequest() {
        errorView.setVisibility(View.GONE);
        RequestQueue queue = Volley.newRequestQueue(this);

        final LinearLayout headerProgress = findViewById(R.id.linlaHeaderProgress);

        JsonArrayRequest loansRequest = new JsonArrayRequest(URL_FEED,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Items are appended to loanArrayList, which the current adapter reads,
                        // then the rows are redrawn and the spinner hidden.
                        parseJsonFeed(response);
                        listAdapter.notifyDataSetChanged();
                        headerProgress.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any Volley error (timeout, HTTP error status, unparsable body), the retry
                // view replaces the spinner.
                errorView.setVisibility(View.VISIBLE);
                headerProgress.setVisibility(View.INVISIBLE);
            }
        });

        // The spinner is made visible before the request is queued, so it is already showing when
        // either callback hides it.
        headerProgress.setVisibility(View.VISIBLE);
        queue.add(loansRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_emergency_listing, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_emergency_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(this);

        // Both callbacks return true, which lets the search action view expand and collapse.
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The Up arrow closes this screen; the item is still passed on to the superclass.
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the listed keys from each array element into a new LoanItem, turning the numeric "id"
     * into a String. A missing key or a wrong type throws JSONException and ends the loop. Items
     * parsed before that point stay in the list, later ones are skipped, and the stack trace is
     * only printed.
     */
    private void parseJsonFeed(JSONArray response) {
        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject feedObj = response.getJSONObject(i);

                LoanItem item = new LoanItem();

                item.setId(String.valueOf(feedObj.getInt("id")));
                item.setBank_name(feedObj.getString("bank_name"));
                item.setInterest_rate(feedObj.getString("interest_rate"));
                item.setProcessing_fee(feedObj.getString("processing_fee_range"));
                item.setLoan_amount(feedObj.getString("loan_amount"));
                item.setTenure_range(feedObj.getString("tenure_range"));
                item.setLoan_features(feedObj.getString("loan_features"));
                item.setDocuments(feedObj.getString("documents"));
                item.setPerks(feedObj.getString("perks"));
                item.setFee_and_charges(feedObj.getString("fee_and_charges"));
                item.setBranches(feedObj.getString("branches"));
                item.setEligibility_criteria(feedObj.getString("eligibility_criteria"));
                item.setProfile_url(feedObj.getString("profile_url"));
                item.setCover_url(feedObj.getString("cover_url"));

                loanArrayList.add(item);

            }
            listAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, since filtering already
        // happens on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Always filters the full loanArrayList, never the previous result, so deleting characters
        // widens the list again. An empty query matches every item, because contains("") is true.
        int len = loanArrayList.size();

        ArrayList<LoanItem> filteredArray = new ArrayList<>();

        for (int i = 0; i < len; i++) {

            // Case-insensitive substring match on bank name only. Example: query "alp" matches
            // "Alpha Bank", since "alpha bank" contains "alp".
            if (loanArrayList.get(i).getBank_name().toLowerCase().contains(newText.toLowerCase())) {

                LoanItem item = new LoanItem();

                item.setId(loanArrayList.get(i).getId());
                item.setBank_name(loanArrayList.get(i).getBank_name());
                item.setInterest_rate(loanArrayList.get(i).getInterest_rate());
                item.setProcessing_fee(loanArrayList.get(i).getProcessing_fee());
                item.setLoan_amount(loanArrayList.get(i).getLoan_amount());
                item.setTenure_range(loanArrayList.get(i).getTenure_range());
                item.setLoan_features(loanArrayList.get(i).getLoan_features());
                item.setDocuments(loanArrayList.get(i).getDocuments());
                item.setPerks(loanArrayList.get(i).getPerks());
                item.setFee_and_charges(loanArrayList.get(i).getFee_and_charges());
                item.setBranches(loanArrayList.get(i).getBranches());
                item.setEligibility_criteria(loanArrayList.get(i).getEligibility_criteria());

                // If reading either URL throws, both URLs of the copy become "na".
                try {
                    item.setProfile_url(loanArrayList.get(i).getProfile_url());
                    item.setCover_url(loanArrayList.get(i).getCover_url());
                } catch (Exception ex) {
                    item.setProfile_url("na");
                    item.setCover_url("na");
                }

                filteredArray.add(item);
            }
        }

        // A new adapter and layout manager replace the old ones, so listAdapter now points at the
        // filtered copy while loanArrayList keeps every parsed item.
        listAdapter = new LoanListAdapter(filteredArray, this.getApplicationContext(), this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvLoan.setLayoutManager(layoutManager);
        rvLoan.setItemAnimator(new DefaultItemAnimator());
        rvLoan.setAdapter(listAdapter);

        listAdapter.notifyDataSetChanged();

        return true;
    }


    @Override
    public void loanRecyclerViewClickListener(View view, String id) {

        int pos = getLoanPosition(id);

        listAdapter = new LoanListAdapter(loanArrayList, this.getApplicationContext(), this);
        Intent intent = new Intent(LoanListingActivity.this, LoanDetailContainerActivity.class);
        intent.putExtra("ldata", loanArrayList.get(pos));
        intent.putExtra("pos", pos);
        startActivity(intent);
    }

    /**
     * Linear scan with no early exit: with duplicate ids the last match wins, and with no match
     * the result is 0, the first item. Example: ids ["7","9","7"] and id "7" give 2.
     */
    public int getLoanPosition(String id) {
        int pos = 0;

        for (int i = 0; i < loanArrayList.size(); i++) {

            if (loanArrayList.get(i).getId().equalsIgnoreCase(id)) {
                pos = i;
            }
        }

        return pos;
    }
}
