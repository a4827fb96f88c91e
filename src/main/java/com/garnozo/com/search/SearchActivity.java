/*
 * Runs a live search screen. Each edit that leaves text in the box starts a worker thread, which
 * runs a SearchTask. The task checks connectivity and queues a Volley request for the search URL
 * plus the encoded text. Replies arrive in the Volley listener, which ignores any reply whose URL
 * no longer matches the current text and otherwise rebuilds the list from the JSON array. The UI
 * thread writes queryText, and the task and listener read it when they run, so a request always
 * uses the text current at that moment rather than the text at the time of the edit.
 */
package com.garnozo.com.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.garnozo.com.R;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.CustomVolleyRequestQueue;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {
    /**
     * View the no-connection snackbar is attached to.
     */
    LinearLayout searchLayout;
    private static final String TAG = SearchActivity.class.getSimpleName();
    // Tag used to cancel the request
    public static final String REQUEST_TAG = "VolleyBlockingRequestActivity";
    private ArrayList<SearchModel> feedItems;
    private SearchListAdapter listAdapter;
    private ListView listView;
    private RequestQueue mQueue;
    private String jsonResponse;
    /**
     * Base search address. The query is appended after Uri.encode, so "knee pain" is requested as
     * the base followed by "knee%20pain".
     */
    private String URL_FEED;
    /**
     * Written by afterTextChanged on the UI thread, and read by SearchTask on a background thread
     * and by the response listener.
     */
    String queryText = "";
    String previousQuery = "";
    int changeCount = 0;

    EditText searchInput;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchLayout = findViewById(R.id.rlSearchLayout);

        changeCount = 0;
        URL_FEED = "https://api.clinic-lookup.example/v4/search/";
        feedItems = new ArrayList<SearchModel>();
        listView = findViewById(R.id.list_view);
        // Starting adapter over the empty list. parseJsonFeed swaps in a new adapter, and the
        // watcher reads the listAdapter field on each edit, so later filtering goes to whichever
        // adapter is current.
        listAdapter = new SearchListAdapter(this,R.layout.activity_search,feedItems);
        listView.setAdapter(listAdapter);
        searchInput = findViewById(R.id.inputSearch);
        searchInput.cancelPendingInputEvents();
        searchInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // The adapter's filter republishes its current items unchanged, so this only
                // refreshes the rows already shown.
                listAdapter.getFilter().filter(cs);
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousQuery = s.toString();
            }
            public void afterTextChanged(Editable s) {
                changeCount++;
                queryText = s.toString();
                // An empty box, for example after clearing the text, sends no request and leaves
                // the last results on screen.
                if(!queryText.isEmpty()){
                    synchronizedRequest(URL_FEED,queryText);
                }
            }
        });
    }


    private void synchronizedRequest(String api,String queryText) {
        // Waiting on the task's Future happens on this worker thread so the UI thread is not held
        // while it waits.
        Thread thread = new Thread() {
            @Override
            public void run() {
                JSONArray data = null;
                SearchTask task = new SearchTask(getApplicationContext());
                try {
                    // Waits at most 500 ms. A timeout, an interruption or a task failure is
                    // printed and leaves data null.
                    data = task.execute().get(500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
                final JSONArray finalData = data;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result skips parsing. doInBackground always returns null, so
                        // results reach the list through the listener built in callApi instead.
                        if(finalData != null){
                            parseJsonFeed(finalData);
                        }
                    }
                });
            }
        };
        thread.start();
    }


    private class SearchTask extends AsyncTask<Void, Void, JSONArray> {
        private Context mContext;

        public SearchTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            // Reads the queryText field at run time, not the argument given to
            // synchronizedRequest.
            if(!queryText.isEmpty()){
                if(Common.isNetworkAvailable(getApplicationContext())){
                    callApi(URL_FEED+Uri.encode(queryText));
                }else {
                    showNoInternetSnackBar();
                }
            }
            return null;
        }
    }

    public void callApi(String serverURL) {
        // Kept in mQueue so onStop can cancel against the same queue.
        mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(serverURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Only the answer for the text now in the box is shown.
                        if (serverURL.equals(URL_FEED + Uri.encode(queryText))) {
                            // Example: the user types "ca" and then "car". The reply for
                            // ".../search/ca" arrives while queryText is "car", the URLs differ,
                            // and the reply is dropped.
                            parseJsonFeed(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try{
                    Log.v(TAG, error.getMessage());
                }catch (Exception e){
                    // Any exception raised while logging the error is turned into this toast.
                    Toast.makeText(SearchActivity.this, "Try after sometime !", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Holds the queue's monitor through the one-second sleep after adding the request. Callers
        // locking the same queue object are therefore spaced at least a second apart. The sleep
        // runs on the task's thread, not the UI thread.
        synchronized (mQueue) {
            mQueue.add(jsonArrayReq);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    private void parseJsonFeed(JSONArray response) {
        try {
            // Builds a fresh list on each reply, so rows from an earlier reply never mix with new
            // ones.
            feedItems = new ArrayList<>();
            for (int i = 0; i < response.length(); i++) {
                JSONObject feedObj = response.getJSONObject(i);
                SearchModel item = new SearchModel();
                // Every element must have name, type and id. A missing key throws JSONException,
                // which abandons the rest of the array and leaves the previous adapter on screen.
                item.setName(feedObj.getString("name"));
                item.setDetail(feedObj.getString("type"));
                item.setId(feedObj.getInt("id"));
                feedItems.add(item);
            }
            // New adapter using the row layout, installed in place of the old one.
            listAdapter = new SearchListAdapter(this, R.layout.list_search_row,feedItems);
            listView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // mQueue stays null until the first request has been made.
        if (mQueue != null) {
            mQueue.cancelAll(REQUEST_TAG);
        }
    }


    private void showNoInternetSnackBar() {
        Snackbar snackbar = Snackbar
                .make(searchLayout, "No internet connection !", Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        // Recolours the message through the support library's snackbar_text view.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }
}
