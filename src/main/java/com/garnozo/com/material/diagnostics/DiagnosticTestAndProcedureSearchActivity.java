/*
 * Lets the user search either procedures and surgery or diagnostic tests, with the mode chosen by
 * the "searchType" intent extra. In procedure mode, the full procedure list is fetched once at
 * startup and then filtered locally on each text change by case-insensitive substring. In test
 * mode, each text change starts a thread that runs SearchTask, which sends a Volley request for
 * the current text. The response listener drops replies whose URL no longer matches the text in
 * the box, and parseJsonFeed rebuilds the list from the rest. The field searchText is shared by
 * the text watcher, SearchTask and the listener.
 */
package com.garnozo.com.material.diagnostics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.garnozo.com.R;
import com.garnozo.com.helpers.CacheRequest;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.CustomVolleyRequestQueue;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.material.diagnostics.adapters.DTestSearchListAdapter;
import com.garnozo.com.material.diagnostics.models.DiagnosticByNameItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosticTestAndProcedureSearchActivity extends AppCompatActivity {

	private static final String TAG = DiagnosticTestAndProcedureSearchActivity.class.getSimpleName();
	public static final String REQUEST_TAG = "VolleyBlockingRequestActivity";
	EditText searchInput;
	RelativeLayout searchLayout;
	/**
	 * Latest search box contents, set in afterTextChanged and read later by SearchTask and by the
	 * response listener when it checks for outdated replies.
	 */
	String searchText = "";
	String previousText = "";
	Set<String> uniqueTestNames;
	private ListView listView;

	private DTestSearchListAdapter listAdapter;
	/**
	 * Holds one entry per matching center, so the same test name can appear several times here.
	 */
	private ArrayList<DiagnosticByNameItem> searchResultArrayList;
	private ArrayList<String> testNameList;
	/**
	 * Stays null until the procedure response has been parsed.
	 */
	private ArrayList<String> proceduresList;
	private String URL_FEED;
	String searchType;
	/**
	 * Compared case-insensitively with each result's "test_city" in parseJsonFeed.
	 */
	String userLocation;
	View rootView;
	private String jsonResponse;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnostic_test_search);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setReferences();

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// First child of the content frame; serverRequestForProcedures looks up the progress
		// header inside it.
		rootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);

		Bundle bundle = getIntent().getExtras();
		if (bundle!=null){
			searchType = bundle.getString("searchType");
		}

		// Any value other than "procedures" (case ignored) selects diagnostic test mode.
		if (searchType.equalsIgnoreCase("procedures")){
			setTitle("Procedures and Surgery");
			searchInput.setHint("Search Procedures and Surgery");
			// Volley delivers the response on the main thread, so it cannot arrive before onCreate
			// returns and the fields below are set.
			serverRequestForProcedures(rootView);
		}
		else {
			setTitle("Diagnostic tests");
			searchInput.setHint("Search Diagnostic tests");
		}

		// Read once, so a location change while this screen is open is not seen by parseJsonFeed.
		userLocation = new GlobalSettings(this).getUserLocation();
		URL_FEED = "https://api.medsearch.example/v4/dtestsbyname/";
		searchResultArrayList = new ArrayList<>();
		testNameList = new ArrayList<>();

		listAdapter = new DTestSearchListAdapter(DiagnosticTestAndProcedureSearchActivity.this,
				R.layout.activity_diagnostic_test_search, testNameList, searchResultArrayList, "diagnostic_tests");
		listView.setAdapter(listAdapter);
		searchInput.cancelPendingInputEvents();
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
									  int count) {
				// Filters whichever adapter is currently installed, which afterTextChanged may
				// replace on the same keystroke.
				listAdapter.getFilter().filter(cs);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
				previousText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchText = s.toString();

				if (searchType.equalsIgnoreCase("procedures")){
					// Procedures are filtered locally from the list loaded at startup
					if (!searchText.isEmpty() && proceduresList!=null){
						Log.e("dev", "Inside afterTextChanged method");
						Log.e("dev", "Value for search is : "+ searchText);

						// For example, "scan" keeps both "CT Scan" and "MRI scan" while dropping
						// "Biopsy".
						ArrayList<String> tempList = new ArrayList<>();
						for (int i=0;i<proceduresList.size();i++){
							String name = proceduresList.get(i).toLowerCase();
							if (name.contains(searchText.toLowerCase())){
								tempList.add(proceduresList.get(i));
							}
						}

						// A new adapter is built on every keystroke rather than the existing one
						// being updated.
						listAdapter = new DTestSearchListAdapter(DiagnosticTestAndProcedureSearchActivity.this,
								R.layout.list_search_row, tempList, searchResultArrayList, "procedures");
						listView.setAdapter(listAdapter);
						listAdapter.notifyDataSetChanged();
					}
				}

				else
				synchronizedRequest(URL_FEED, searchText);
			}
		});
	}

	/**
	 * Creates its own request queue. The progress header is shown before the request is queued and
	 * hidden again when a response or an error arrives.
	 */
	private void serverRequestForProcedures(View view){
		RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
		final LinearLayout headerProgress = rootView.findViewById(R.id.linlaHeaderProgress);

		CacheRequest jsonObjRequest = new CacheRequest(Request.Method.GET,
				"https://api.medsearch.example/v4/procedure", new Response.Listener<NetworkResponse>() {
			@Override
			public void onResponse(NetworkResponse response) {
				String jsonString = null;
				try {
					jsonString = new String(response.data,
							HttpHeaderParser.parseCharset(response.headers));

					// The body must be a JSON array of objects, each carrying a "name".
					JSONArray jsonArray = new JSONArray(jsonString);
					parseProcedures(jsonArray);
					headerProgress.setVisibility(View.GONE);

				} catch (UnsupportedEncodingException | JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				headerProgress.setVisibility(View.GONE);
				error.printStackTrace();
			}
		});
		headerProgress.setVisibility(View.VISIBLE);

		requestQueue.add(jsonObjRequest);
	}

	/**
	 * Replaces the whole list. An element that is not an object or has no "name" is skipped and
	 * the rest are kept, so [{"name":"A"},{},{"name":"B"}] gives [A, B].
	 */
	private void parseProcedures(JSONArray response){

		proceduresList = new ArrayList<>();
		for (int i = 0; i < response.length();i++){

			try {
				JSONObject item = response.getJSONObject(i);

				String name = item.getString("name");

				proceduresList.add(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Log.e("dev", "Procedure list size is : "+proceduresList.size());
	}

	private void setReferences() {
		searchLayout = findViewById(R.id.rlSearchLayout);

		listView = findViewById(R.id.list_view);
		searchInput = findViewById(R.id.inputSearch);

	}

	/**
	 * SearchTask is waited on for at most 500 ms. The wait runs on a separate thread so that get()
	 * blocks that thread and not the UI thread. On timeout or interruption, temp stays null.
	 */
	private void synchronizedRequest(final String URL_FEED, final String searchText) {
		// A new thread is started for every keystroke, so several can overlap; outdated replies
		// are discarded in the response listener.
		Thread reqThread = new Thread() {
			@Override
			public void run() {
				final JSONArray jsonArray;
				JSONArray temp = null;
				SearchTask searchTask = new SearchTask(getApplicationContext());
				try {
					// The calling thread waits at most 500 ms for the task; on timeout,
					// interruption or failure, temp stays null.
					temp = searchTask.execute().get(500, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
				jsonArray = temp;

				// parseJsonFeed touches views, so it has to run on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (jsonArray != null) {
							parseJsonFeed(jsonArray);
						}
					}
				});

			}
		};
		reqThread.start();
	}

	// Starts the search request; results are delivered to parseJsonFeed by the request listener
	private class SearchTask extends
			AsyncTask<Void, Void, JSONArray> {
		private Context mContext;

		public SearchTask(Context context) {
			mContext = context;

		}

		@Override
		protected JSONArray doInBackground(Void... params) {
			JSONArray jsonArray = null;
			// Reads the outer searchText field when the task runs, not the value passed to
			// synchronizedRequest, so the newest text is the one requested. Empty text sends
			// nothing.
			if (!searchText.isEmpty()) {
				if (Common.isNetworkAvailable(getApplicationContext())) {
					// The search text is appended to the feed URL as one encoded path segment. For
					// example, "lipid profile" is requested as the feed URL followed by "lipid%20profile".
					serverRequestForDiagnosticTests(URL_FEED + Uri.encode(searchText));
				} else {
					showNoInternetSnackBar();
				}
			}

			// Never assigned, so this returns null and the runnable in synchronizedRequest does
			// nothing.
			return jsonArray;
		}

	}

	/**
	 * Uses the app's shared request queue. Volley delivers the response listener on the main
	 * thread, so parseJsonFeed updates the views from there.
	 */
	public void serverRequestForDiagnosticTests(final String url) {

		// Uses a single shared queue instead of creating one per call as the procedure request
		// does.
		final RequestQueue requestQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();

		Log.e("dev", "Url for diagnostic test search : "+url);

		CacheRequest jsonObjRequest = new CacheRequest(Request.Method.GET,
				url, new Response.Listener<NetworkResponse>() {
			@Override
			public void onResponse(NetworkResponse response) {
				// A reply for text that is no longer in the search box is outdated.
				if (!url.equals(URL_FEED + Uri.encode(searchText))) return;
				String jsonString = null;
				try {
					// The charset comes from the Content-Type header, and Volley falls back to
					// ISO-8859-1 when none is given.
					jsonString = new String(response.data,
							HttpHeaderParser.parseCharset(response.headers));

					try {
						JSONArray jsonArray = new JSONArray(jsonString);
						parseJsonFeed(jsonArray);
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
				error.printStackTrace();
			}
		});
		// Holding the queue's monitor while adding and then sleeping 100 ms makes other callers
		// that lock the same queue wait, spacing their adds. The sleep blocks the AsyncTask worker
		// thread.
		synchronized (requestQueue){
			requestQueue.add(jsonObjRequest);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds both lists from scratch. If any kept item lacks a field, a JSONException ends the
	 * parse and the old adapter stays on screen.
	 */
	private void parseJsonFeed(JSONArray response) {

		try {
			searchResultArrayList = new ArrayList<>();
			testNameList = new ArrayList<>();
			for (int i = 0; i < response.length(); i++) {

				JSONObject item = response.getJSONObject(i);
				DiagnosticByNameItem testItem = new DiagnosticByNameItem();

				// Only keep tests offered in the user's city
				if (userLocation.equalsIgnoreCase(item.getString("test_city"))) {
					testItem.setCenter_id(item.getString("center_id"));
					testItem.setCenter_name(item.getString("center_name"));
					testItem.setTest_name(item.getString("test_name"));
					// The "price" field must be numeric; it is stored as an int.
					testItem.setTest_price(item.getInt("price"));
					testItem.setTest_category(item.getString("test_category"));
					testItem.setTest_city(item.getString("test_city"));
					testItem.setTest_state(item.getString("test_state"));
					testItem.setTest_profile(item.getString("test_profile"));

					testNameList.add(item.getString("test_name"));
					searchResultArrayList.add(testItem);
				}
			}

			// no duplicate strings allowed in sets
			uniqueTestNames = new HashSet<>(testNameList);
			ArrayList<String> uniqueTestsList = new ArrayList<>();
			uniqueTestsList.addAll(uniqueTestNames);

			listAdapter = new DTestSearchListAdapter(DiagnosticTestAndProcedureSearchActivity.this,
					R.layout.list_search_row, uniqueTestsList, searchResultArrayList, "diagnostic_tests");
			listView.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Anchored on the search layout, with the message text colored yellow through the support
	 * library's snackbar_text view.
	 */
	private void showNoInternetSnackBar() {
		Snackbar snackbar = Snackbar
				.make(searchLayout, "No internet connection !", Snackbar.LENGTH_LONG);

		TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
		textView.setTextColor(Color.YELLOW);
		snackbar.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// This is the up arrow enabled in onCreate; finishing returns to the previous screen.
		if (id == android.R.id.home) {
			Log.e("dev", "Home button clicked");
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
