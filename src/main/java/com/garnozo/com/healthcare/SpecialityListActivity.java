/*
 * Builds an expandable list of specialities and their procedures from a JSON string in the
 * "specialty" extra, and opens a procedure's detail screen when a leaf row is tapped. onCreate
 * reads the extra. parseSpecialities turns each top-level object into a SpecialityModel whose
 * procedure list comes from processProcedures, and addSpecialityViews inflates one row per model
 * into categoryLayout. Tapping a row that has procedures inflates them into its child layout, and
 * the next tap removes them. Tapping a row without any calls getProcedureDetail, whose response
 * parseJsonFeed turns into extras for ProcedureDetailTabActivity, while selectedProcedureName
 * carries the tapped row's name from the click to that response.
 */
package com.garnozo.com.healthcare;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.garnozo.com.R;
import com.garnozo.com.healthcare.adapters.CustomListAdapter;
import com.garnozo.com.healthcare.models.SpecialityModel;
import com.garnozo.com.helpers.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialityListActivity extends AppCompatActivity {

    private static final String TAG = "SpecialityListActivity";
    private ListView listView;
    private CustomListAdapter adapter;
    private List<SpecialityModel> specialityList = new ArrayList<SpecialityModel>();
    private ProgressDialog progress;

    private CoordinatorLayout coordinatorLayout;

    /**
     * Holds raw JSON text from the "specialty" extra, not a name.
     */
    String specialty;

    LinearLayout categoryLayout;


    /**
     * Set when a leaf row is tapped and sent as the detail screen's title extra.
     */
    String selectedProcedureName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();

         if (bundle != null) {
            specialty = bundle.getString("specialty");
        }

        setContentView(R.layout.speciality_procedure_list);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        categoryLayout = findViewById(R.id.categoryModule);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.procedures_title);


        // Runs last because it adds rows to categoryLayout, which must already be found.
        parseSpecialities(specialty);
    }

    private void parseSpecialities(String specialty) {
        specialityList = new ArrayList<SpecialityModel>();
        JSONObject specialityObject;

        try {
            // The expected shape is an array like
            // [{"sid":3,"sname":"Cardiology","procedures":[{"pid":11,"pname":"ECG"}]}]. A bad
            // element ends the loop, but models parsed before it are still shown because the views
            // are added in a separate try.
            JSONArray array = new JSONArray(specialty);
            for (int i = 0; i < array.length(); i++) {
                specialityObject = array.getJSONObject(i);

                SpecialityModel specialityModel = new SpecialityModel();
                specialityModel.setId(specialityObject.getInt("sid"));
                specialityModel.setName(specialityObject.getString("sname"));
                specialityModel.setProcedureList(processProcedures(specialityObject.getJSONArray("procedures")));

                specialityList.add(specialityModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            addSpecialityViews(specialityList, categoryLayout, false, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each procedure has its own try, so a malformed entry is skipped and the rest are kept.
     * Procedures reuse SpecialityModel with only id and name set and no procedure list assigned.
     */
    private ArrayList<SpecialityModel> processProcedures(JSONArray array) {
        SpecialityModel specialityModel;
        ArrayList<SpecialityModel> procedures = new ArrayList<>();
        int noOfProcedures = array.length();
        for (int i = 0; i < noOfProcedures; i++) {
            try {
                JSONObject procedureObject = array.getJSONObject(i);

                specialityModel = new SpecialityModel();
                specialityModel.setId(procedureObject.getInt("pid"));
                specialityModel.setName(procedureObject.getString("pname"));
                procedures.add(specialityModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return procedures;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes this screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }



    // Adds one expandable row per item; rows with procedures expand, leaf rows load the procedure detail
    void addSpecialityViews(final List<SpecialityModel> specialities, final LinearLayout categoryLayout, final boolean isChild, final int depth) {
        // Top-level calls pass isChild false and depth 0, and each expansion recurses with isChild
        // true and a depth one higher.
        for (int i = 0; i < specialities.size(); i++) {
            final View viewCategory = getLayoutInflater().inflate(R.layout.speciality_procedure_row, null);
            final TextView specialityName = viewCategory.findViewById(R.id.name);
            specialityName.setText(specialities.get(i).getName());
            specialityName.setMaxLines(1);
            ImageView headerImage = viewCategory.findViewById(R.id.headerImage);

            final LinearLayout childLayout = viewCategory.findViewById(R.id.childLayout);
            // Children are inflated only on expand, so collapsed rows hold no child views.
            childLayout.setVisibility(View.GONE);
            View divider = viewCategory.findViewById(R.id.divider);

            divider.setBackgroundColor(Color.parseColor("#E8E8E8"));

            // Names start black (the first nested level turns blue below); top-level rows turn light
            // blue only while expanded.
            specialityName.setTextColor(getResources().getColor(R.color.black));
            // Nested rows pad the name by the row's left padding plus 10dp on the left, and by
            // 10dp at top and bottom. Only depth 1, the first nested level, also gets a grey
            // background, a hidden header image and blue text, so deeper levels keep black text.
            if (isChild) {
                int padding = Common.dpToPx(getApplicationContext(), 10);

                specialityName.setPadding(viewCategory.getPaddingLeft() + padding, padding,
                        viewCategory.getPaddingRight(), padding);

                if (depth == 1) {
                    viewCategory.setBackgroundColor(Color.parseColor("#DFDFDF"));
                    headerImage.setVisibility(View.GONE);
                    specialityName.setTextColor(Color.parseColor("#0000FF"));
                }
            }

            // A final copy of i lets the click listener know which model it belongs to.
            final int position = i;
            viewCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A row whose list is null or empty counts as a leaf: it requests the
                    // procedure's detail instead of expanding, and the return skips the toggle
                    // below.
                    if (specialities.get(position).getProcedureList() == null || specialities.get(position).getProcedureList().size() <= 0) {
                        if (Common.isNetworkAvailable(getApplicationContext())) {
                            getProcedureDetail(specialities.get(position).id);
                            // The name is stored after the request is queued. Volley delivers
                            // responses on the main thread after this click handler returns, so
                            // parseJsonFeed still sees it.
                            selectedProcedureName = specialities.get(position).name;
                        } else {
                            Common.showNoInternetSnackBar(coordinatorLayout, "No internet connection !");
                        }
                        return;

                    }

                    if (childLayout.getVisibility() == View.GONE) {
                        if (!isChild) {
                            // Only top-level rows change colour with their expanded state; nested
                            // rows keep the colour set when they were inflated.
                            specialityName.setTextColor(getResources().getColor(R.color.light_blue));
                        }

                        childLayout.setVisibility(View.VISIBLE);
                        List<SpecialityModel> categories = specialities.get(position).getProcedureList();
                        // Children are rebuilt on every expand from the model's procedure list.
                        addSpecialityViews(categories, childLayout, true, depth + 1);
                    } else {
                        if (!isChild) {
                            specialityName.setTextColor(getResources().getColor(R.color.black));
                        }

                        // Removing the children keeps the next expand from adding a second copy of
                        // each row.
                        childLayout.removeAllViews();
                        childLayout.setVisibility(View.GONE);

                    }
                }
            });

            categoryLayout.addView(viewCategory);

        }
    }

    /**
     * Queues a GET for the tapped procedure with a modal progress dialog that both callbacks
     * dismiss. The dialog is shown before queueing, so the field is set when they run.
     */
    private void getProcedureDetail(int procedureId) {
        JsonArrayRequest request;
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        // Id 11, for example, gives a URL ending in "/procedure/11".
        String finalUrl = "https://api.clinic-portal.example/v4/procedure/" + procedureId;

        request = new JsonArrayRequest(finalUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        parseJsonFeed(response);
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
            // Only the first element is read; an empty array or a missing key is printed, and no
            // screen opens.
            JSONObject procedure = response.getJSONObject(0);
            // Here "description", "pre_procedure", "post_procedure" and "more_info" map to the
            // "des", "pre", "post" and "more" extras.
            String description = procedure.getString("description");
            String preProcedure = procedure.getString("pre_procedure");
            String postProcedure = procedure.getString("post_procedure");
            String more = procedure.getString("more_info");

            Intent intent = new Intent(this, ProcedureDetailTabActivity.class);
            intent.putExtra("des", description);
            intent.putExtra("pre", preProcedure);
            intent.putExtra("post", postProcedure);
            intent.putExtra("more", more);
            intent.putExtra("diagnostic_title", selectedProcedureName); // Selected diagnostic
            startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
