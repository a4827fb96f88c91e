/*
 * Shows the stored reminders and runs a full-screen medicine search dialog that starts
 * ReminderMainActivity to create or edit an alarm. Typing in the dialog filters the current
 * adapter. Text of two or more characters starts a background thread that runs MedicineSearchTask,
 * which posts a Volley request, and the response is parsed on the main thread into a fresh
 * adapter. Picking a result or tapping the hint passes a name and a type to ReminderMainActivity.
 * Results come back through onActivityResult, where mCurrentReminderAlarm, set before each
 * startActivityForResult, takes the returned values and is added to or updated in
 * AlarmListAdapter.
 */
package com.garnozo.com.reminders;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.garnozo.com.R;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.CustomVolleyRequestQueue;
import com.garnozo.com.search.SearchModel;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists saved reminders and owns a full-screen dialog where the user picks a searched medicine or
 * types an "other" name, then hands the choice to ReminderMainActivity for a new alarm.
 */
public class ReminderMainListActivity extends AppCompatActivity implements View.OnClickListener{

    private AlarmListAdapter mAlarmListAdapter;
    private ListView mAlarmList;
    /**
     * Alarm sent to ReminderMainActivity and waiting for its result. It is set just before
     * startActivityForResult, read in onActivityResult, then reset to null. A recreated screen
     * starts without it, and the result, which carries every field, fills a fresh one.
     */
    private ReminderAlarm mCurrentReminderAlarm;
    RelativeLayout listContainer;
    LinearLayout noReminderContainer;
    private final String TAG = "ReminderMainListActivity";

    /**
     * Request codes and context-menu ids share the values 0 to 2, but they are compared in
     * separate places: request codes in onActivityResult and menu ids in onContextItemSelected.
     */
    private final int
            NEW_ALARM_ACTIVITY = 0,
            EDIT_ALARM_ACTIVITY = 1,
            PREFERENCES_ACTIVITY = 2,
            ABOUT_ACTIVITY = 3,
            CONTEXT_MENU_EDIT = 0,
            CONTEXT_MENU_DELETE = 1,
            CONTEXT_MENU_DUPLICATE = 2;

    Button reminderButton, addAlarmButton;

    private Dialog medSearchDialog;
    RadioGroup reminderTypeGroup;
    RadioButton checkedRadio;
    EditText searchInput;
    ImageView clearSearchView;
    TextView headerText, hintText;
    LinearLayout searchLayout;
    String reminderType, reminderName;
    /**
     * MedicineSearchTask reads this at run time, so a search always uses the latest text from
     * afterTextChanged, not the text when it was scheduled.
     */
    String searchText = "";
    String previousSearchText = "";

    /**
     * Base of the search request. MedicineSearchTask appends the Uri.encode'd search text directly
     * with no separator, so a space in the text becomes %20.
     */
    private String URL_FEED;
    private ListView listView;
    private MedicineSearchListAdapter listAdapter;
    /**
     * Each parse replaces this list rather than clearing it, so an adapter built from an older
     * list keeps its own reference.
     */
    private ArrayList<SearchModel> feedItems;
    private String jsonResponse;

    public static final String REQUEST_TAG = "VolleyBlockingRequestActivity";
    private RequestQueue mQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminders_display_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mAlarmList = findViewById(R.id.alarm_list);
        listContainer = findViewById(R.id.rl_reminders_list_container);
        noReminderContainer = findViewById(R.id.ll_no_reminder_container);
        reminderButton = findViewById(R.id.btn_reminder);
        addAlarmButton = findViewById(R.id.add_alarm);
        mAlarmListAdapter = new AlarmListAdapter(this);
        mAlarmList.setAdapter(mAlarmListAdapter);
        mAlarmList.setOnItemClickListener(mListOnItemClickListener);
        reminderButton.setOnClickListener(this);
        addAlarmButton.setOnClickListener(this);
        registerForContextMenu(mAlarmList);
        // null means no ReminderMainActivity round trip is pending.
        mCurrentReminderAlarm = null;
        // Runs here and again in onResume, and chooses between the reminder list and the
        // empty-state layout.
        setAddReminderVisibility();

        medSearchDialog = new Dialog(this, R.style.InstantThemeBase);
        medSearchDialog.setContentView(R.layout.dialog_medicine_search);
        int dialogWidth, dialogHeight;

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Both branches yield the display width and height in pixels, read either through the
        // older getters or through getSize.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            dialogWidth = wm.getDefaultDisplay().getWidth();
            dialogHeight = wm.getDefaultDisplay().getHeight();
        } else {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            dialogWidth = size.x;
            dialogHeight = size.y;
        }
        // copyFrom keeps the dialog theme's other window attributes, and only the width and height
        // are replaced by the display size, so the search screen covers the activity.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(medSearchDialog.getWindow().getAttributes());
        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;

        medSearchDialog.getWindow().setAttributes(layoutParams);
        reminderTypeGroup = medSearchDialog.findViewById(R.id.reminderTypeRadioGroup);
        searchLayout = medSearchDialog.findViewById(R.id.rlSearchLayout);
        clearSearchView = medSearchDialog.findViewById(R.id.imgClearSearch);
        headerText = medSearchDialog.findViewById(R.id.tv_medicine_header);
        searchInput = medSearchDialog.findViewById(R.id.inputSearch);
        hintText = medSearchDialog.findViewById(R.id.tv_search_hint);
        listView = medSearchDialog.findViewById(R.id.list_view);
        // Later checks all use equalsIgnoreCase, so this lowercase value and the "Medicine" set
        // elsewhere are treated the same.
        reminderType="medicine";
        URL_FEED = "https://api.medsearch.example/v4/searchmed/";
        feedItems = new ArrayList<SearchModel>();
        listAdapter = new MedicineSearchListAdapter(this, R.layout.dialog_medicine_search, feedItems);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is read from the tapped row's view rather than from feedItems, so it
                // matches what the filtered row shows.
                String selectedFromList = (((TextView) view.findViewById(R.id.tv_sample_name)).getText().toString());
                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Result rows are only visible in Medicine mode, so the type is fixed here before
                // handing over the name.
                reminderType="Medicine";
                reminderName = selectedFromList;
                showMainReminderActivity(reminderName);
                medSearchDialog.dismiss();
            }
        });

        listView.setAdapter(listAdapter);

        searchInput.cancelPendingInputEvents();

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

                // Reads the listAdapter field at each keystroke, so the filter always targets the
                // adapter most recently set by parseJsonFeed.
                listAdapter.getFilter().filter(cs);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                previousSearchText = s.toString();

            }

            @Override
            public void afterTextChanged(Editable s) {

                searchText = s.toString();

                // Two or more characters start a search and offer the text as a name. For example,
                // "as" searches and shows "Add reminder for 'as'" in dark grey, while "a" keeps
                // the grey medicine hint in Medicine mode but is already offered in Other mode.
                if(searchText.length() > 1) {
                    synchronizedRequest(URL_FEED, searchText);

                    hintText.setText("Add reminder for '" + searchInput.getText() + "'");
                    hintText.setTextColor(Color.parseColor("#333333"));
                }
                else{
                    switch (searchText.length()){
                        case 0:
                            // An empty field always shows the grey hint for the current type.
                            hintText.setTextColor(Color.parseColor("#A9A9A9"));
                            if(reminderType.equalsIgnoreCase("medicine")){
                                hintText.setText(R.string.reminder_hint_medicines);
                            }
                            else{
                                hintText.setText(R.string.reminder_hint_others);
                            }
                            break;
                        case 1:
                            if(reminderType.equalsIgnoreCase("medicine")){
                                hintText.setText(R.string.reminder_hint_medicines);
                                hintText.setTextColor(Color.parseColor("#A9A9A9"));
                            }
                            else{
                                hintText.setText("Add reminder for '" + searchInput.getText() + "'");
                                hintText.setTextColor(Color.parseColor("#333333"));
                            }
                            break;
                    }
                }

            }
        });

        reminderTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Medicine shows the results and resets the hint only for text shorter than two
                // characters, so an existing "Add reminder" offer for longer text stays.
                if (checkedId == R.id.radMedicine) {
                    headerText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    reminderType="Medicine";
                    if(searchInput.getText().length()==0 || searchInput.getText().length()==1){
                        hintText.setText(R.string.reminder_hint_medicines);
                        hintText.setTextColor(Color.parseColor("#A9A9A9"));
                    }

                }
                else if (checkedId == R.id.radOther) {
                    // Other hides the results with INVISIBLE, which keeps their layout space, and
                    // offers any non-empty text, even a single character, as the name.
                    listView.setVisibility(View.INVISIBLE);
                    headerText.setVisibility(View.INVISIBLE);
                    reminderType="Other";
                    if (searchInput.getText().length() == 0) {
                        hintText.setText(R.string.reminder_hint_others);
                        hintText.setTextColor(Color.parseColor("#A9A9A9"));
                    } else {
                        hintText.setText("Add reminder for '" + searchInput.getText() + "'");
                        hintText.setTextColor(Color.parseColor("#333333"));
                    }
                }
            }
        });

        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged with length 0, which resets the hint.
                searchInput.getText().clear();
            }
        });

        hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The hint offers the typed text as the name, for Medicine as for Other.
                showMainReminderActivity(searchInput.getText().toString());

            }
        });

    }

    /**
     * Called from MedicineSearchTask's background thread. Volley delivers both listeners on the main thread,
     * so parseJsonFeed may touch views there.
     */
    public void callApi(String urlfeed) {

        // The queue comes from a shared holder and is also kept in mQueue, so onStop and the error
        // listener can cancel through it.
        mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();

        JsonArrayRequest medicineReq = new JsonArrayRequest(urlfeed,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        parseJsonFeed(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logging and cancelling sit inside a try. Any exception there cancels again and
                // shows a toast instead.
                try {
                    Log.v(TAG, error.getMessage());

                    if (mQueue != null) {
                        mQueue.cancelAll(REQUEST_TAG);
                    }
                } catch (Exception e) {
                    if (mQueue != null) {
                        mQueue.cancelAll(REQUEST_TAG);
                    }

                    Toast.makeText(ReminderMainListActivity.this, "Try after sometime !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Adding request to request queue
        try {
            // The request is added while holding the queue's monitor. The calling background
            // thread then sleeps one second before releasing it, so a callApi on another thread
            // waits for that second.
            synchronized (mQueue) {
                mQueue.add(medicineReq);
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private void parseJsonFeed(JSONArray response) {
        try {
            // Each object needs name, type and id. A missing key throws on that element, so
            // nothing from this response is shown and the old adapter stays on the list, although
            // feedItems already points to the partly filled list.
            feedItems = new ArrayList<SearchModel>();
            for (int i = 0; i < response.length(); i++) {
                JSONObject feedObj = response.getJSONObject(i);
                SearchModel item = new SearchModel();
                item.setName(feedObj.getString("name"));
                item.setDetail(feedObj.getString("type"));
                item.setId(feedObj.getInt("id"));

                feedItems.add(item);
            }

            // Each response gets a new adapter using the row layout, which replaces the one built
            // in onCreate.
            listAdapter = new MedicineSearchListAdapter(this, R.layout.item_listview_textview, feedItems);
            listView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Its network check and callApi run on the AsyncTask worker thread, and it takes the query
     * from the activity's fields rather than from parameters.
     */
    private class MedicineSearchTask extends AsyncTask<Void, Void, JSONArray> {
        private Context mContext;

        public MedicineSearchTask(Context mContext) {
            super();
            this.mContext = mContext;
        }

        protected JSONArray fetchFeed(Void... v) {

            // Empty text sends nothing. With no network, a snackbar is shown instead of sending a
            // request.
            if(!searchText.isEmpty()) {
                if (Common.isNetworkAvailable(getApplicationContext())) {
                    callApi(URL_FEED + Uri.encode(searchText));
                } else {
                    showNoInternetSnackBar();
                }
            }

            return null;
        }

        @Override
        protected JSONArray doInBackground(Void... v) {
            return fetchFeed(v);
        }

    }

    /**
     * The URL and query actually used are the fields URL_FEED and searchText, read inside MedicineSearchTask.
     */
    private void synchronizedRequest(String feedURL, String searchString) {
        // Each call spawns a new thread, so fast typing can start several searches that overlap.
        Thread thread = new Thread() {
            public void run() {

                MedicineSearchTask task = new MedicineSearchTask(getApplicationContext());
                JSONArray feedResult = null;

                try {
                    // Waits at most 500 ms for the task. A timeout, an interruption or a failure
                    // is only printed, which leaves feedResult null.
                    feedResult = task.execute().get(500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }

                final JSONArray finalResult = feedResult;

                ReminderMainListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // MedicineSearchTask always yields null, so this branch does not run. The list is
                        // updated only from callApi's listener.
                        if (finalResult != null) {
                            parseJsonFeed(finalResult);
                        }

                    }
                });
            }
        };
        thread.start();
    }

    @Override
    public void onClick(View v) {
        // Both buttons open the same search dialog.
        switch (v.getId()) {
            case R.id.btn_reminder:
                onSearchMed();
                break;
            case R.id.add_alarm:
                onSearchMed();
                break;
        }
    }

    private void showMainReminderActivity(String selectedFromList) {
        checkedRadio = findViewById(reminderTypeGroup.getCheckedRadioButtonId());
        // For Medicine, the passed name is used. For Other, the current field text is used, or an
        // empty string when the field is empty. For example, choosing Other and typing "Walk"
        // gives the name "Walk" and the type "Other".
        if (reminderType.equalsIgnoreCase("Medicine")) {
            reminderName = selectedFromList;
        } else {
            String search = searchInput.getText().toString();

            if (search.length() > 0)
                reminderName = search;
            else
                reminderName = "";
        }

        // The dialog is dismissed before the next screen starts, so returning lands on the list.
        medSearchDialog.dismiss();

        Intent intent = new Intent(getBaseContext(), ReminderMainActivity.class);
        intent.putExtra("name",reminderName);
        intent.putExtra("type",reminderType);
        // A fresh alarm is written into the intent so ReminderMainActivity starts from defaults. The instance
        // is kept to receive the result.
        mCurrentReminderAlarm = new ReminderAlarm(this);
        mCurrentReminderAlarm.toIntent(intent);
        startActivityForResult(intent, NEW_ALARM_ACTIVITY);

    }

    private void setAddReminderVisibility() {
        if (mAlarmListAdapter.getCount() > 0) {
            listContainer.setVisibility(View.VISIBLE);
            noReminderContainer.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.GONE);
            noReminderContainer.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancels requests tagged REQUEST_TAG once the screen is no longer visible.
        if (mQueue != null) {
            mQueue.cancelAll(REQUEST_TAG);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is decided from the adapter's count as it stands before updateAlarms reloads
        // it.
        setAddReminderVisibility();
        mAlarmListAdapter.updateAlarms();
    }

    /**
     * Tapping a row opens that alarm for editing.
     */
    private AdapterView.OnItemClickListener mListOnItemClickListener =
            new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView parent, View v, int position, long id) {
                    Intent intent = new Intent(getBaseContext(), ReminderMainActivity.class);
                    // This list item is kept so onActivityResult can apply ReminderMainActivity's result to
                    // it through update().
                    mCurrentReminderAlarm = mAlarmListAdapter.getItem(position);
                    mCurrentReminderAlarm.toIntent(intent);
                    startActivityForResult(intent, EDIT_ALARM_ACTIVITY);
                }
            };

    /**
     * Starts a new alarm without the name or type extras that showMainReminderActivity adds.
     */
    public void onAddAlarmClick(View view) {
        Intent intent = new Intent(getBaseContext(), ReminderMainActivity.class);
        mCurrentReminderAlarm = new ReminderAlarm(this);
        mCurrentReminderAlarm.toIntent(intent);
        startActivityForResult(intent, NEW_ALARM_ACTIVITY);
    }

    public void onSearchMed() {
        // Setting empty text fires the watcher, so the hint resets to the current type's grey text
        // before the dialog shows, while the radio choice is kept.
        searchInput.setText("");
        medSearchDialog.show();
    }

    private void showNoInternetSnackBar() {
        Snackbar snackbar = Snackbar
                .make(searchLayout, "No internet connection !", Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        // The snackbar's text view is looked up by the support library id so it can be colored
        // yellow.
        TextView textView = sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent result) {
        if (mCurrentReminderAlarm == null) {
            mCurrentReminderAlarm = new ReminderAlarm(this);
        }
        if (requestCode == NEW_ALARM_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                // fromIntent overwrites the alarm with the values ReminderMainActivity returned.
                mCurrentReminderAlarm.fromIntent(result);
                mAlarmListAdapter.add(mCurrentReminderAlarm);
            }

            // Reset on both OK and cancel, so a cancelled new alarm is discarded.
            mCurrentReminderAlarm = null;
        } else if (requestCode == EDIT_ALARM_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                mCurrentReminderAlarm.fromIntent(result);
                // update() receives the same object that was taken from the list when editing
                // started.
                mAlarmListAdapter.update(mCurrentReminderAlarm);
            }
            mCurrentReminderAlarm = null;
        } else if (requestCode == PREFERENCES_ACTIVITY) {
            // The preferences result refreshes the adapter whatever the result code.
            mAlarmListAdapter.onSettingsUpdated();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is built only for the alarm list. info.position picks the long-pressed row,
        // whose title heads the menu.
        if (v.getId() == R.id.alarm_list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            ReminderAlarm itemSelected = mAlarmListAdapter.getItem(info.position);
            menu.setHeaderTitle(itemSelected.getTitle());
            menu.add(Menu.NONE, CONTEXT_MENU_EDIT, Menu.NONE, "Edit");
            menu.add(Menu.NONE, CONTEXT_MENU_DELETE, Menu.NONE, "Delete");
            menu.add(Menu.NONE, CONTEXT_MENU_DUPLICATE, Menu.NONE, "Duplicate");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case CONTEXT_MENU_EDIT:
                Intent intent = new Intent(getBaseContext(), ReminderMainActivity.class);
                mCurrentReminderAlarm = mAlarmListAdapter.getItem(info.position);
                mCurrentReminderAlarm.toIntent(intent);
                startActivityForResult(intent, EDIT_ALARM_ACTIVITY);
                break;
            case CONTEXT_MENU_DELETE:
                mAlarmListAdapter.delete(info.position);
                break;
            case CONTEXT_MENU_DUPLICATE:
                // Copies through an intent round trip, so the copy gets exactly the fields
                // toIntent writes, and then its title gets a suffix: "Aspirin" becomes "Aspirin
                // (copy)".
                ReminderAlarm original = mAlarmListAdapter.getItem(info.position);
                ReminderAlarm copy = new ReminderAlarm(this);
                Intent copyIntent = new Intent();
                original.toIntent(copyIntent);
                copy.fromIntent(copyIntent);
                copy.setTitle(original.getTitle() + " (copy)");
                mAlarmListAdapter.add(copy);
                break;
        }
        // Returns true for every id, including ones not handled above.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes the screen, and super still runs afterwards.
                this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
