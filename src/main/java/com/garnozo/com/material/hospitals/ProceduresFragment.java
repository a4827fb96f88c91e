/*
 * Shows an expandable list of specialities and their procedures, built from a JSON string passed
 * in the fragment arguments, and opens a detail screen for a tapped procedure. onCreate keeps the
 * raw string, and onViewCreated hands it to parseSpecialities, which builds SpecialityModel
 * objects with nested procedure models and passes them to addSpecialityRows. Tapping a row that
 * has children expands or collapses it by recursively adding rows one level deeper. Tapping a leaf
 * calls getProcedureDetail, whose Volley response goes to parseJsonFeed; that method starts
 * ProcedureDetailTabActivity using the title saved in procedureTitle at click time.
 */
package com.garnozo.com.material.hospitals;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.garnozo.com.R;
import com.garnozo.com.healthcare.ProcedureDetailTabActivity;
import com.garnozo.com.healthcare.SpecialityListActivity;
import com.garnozo.com.healthcare.models.SpecialityModel;
import com.garnozo.com.helpers.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProceduresFragment extends Fragment {

    /**
     * Anchor passed to the no-internet snackbar when a leaf is tapped offline.
     */
    private CoordinatorLayout coordinatorLayout;
    /**
     * Top-level container for speciality rows; it is looked up in onViewCreated, so parsing and
     * rendering must run after that lookup.
     */
    LinearLayout categoryLayout;
    /**
     * Loading dialog for the current detail request; it is replaced on each request and dismissed
     * by both the success and error callbacks.
     */
    private ProgressDialog progress;
    private List<SpecialityModel> specialityList = new ArrayList<>();
    /**
     * Raw JSON array text from the "specialities" argument; it stays null when the fragment has no
     * arguments.
     */
    String specialitiesJson;
    private static final String TAG = SpecialityListActivity.class.getSimpleName();
    /**
     * Name of the leaf row tapped most recently; parseJsonFeed reads it when the detail response
     * arrives to title the detail screen.
     */
    String procedureTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            specialitiesJson = bundle.getString("specialities");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hospital_procedures, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categoryLayout = view.findViewById(R.id.categoryModule);
        // Parsing happens here rather than in onCreate because rendering needs categoryLayout and
        // the activity's inflater.
        parseSpecialities(specialitiesJson);
    }

    /**
     * Parsing JSON Response to fetch Specialities
     */
    private void parseSpecialities(String response) {
        specialityList = new ArrayList<>();

        // A JSONException stops the loop, but specialities added before it stay in the list and
        // are still rendered; if the third element lacks "sid", the first two are shown.
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray
                        .getJSONObject(i);
                SpecialityModel model = new SpecialityModel();
                model.setId(jsonObject.getInt("sid"));
                model.setName(jsonObject.getString("sname"));
                // A missing "procedures" key throws here and ends parsing at this speciality.
                model.setProcedureList(processProcedures(jsonObject.getJSONArray("procedures")));
                specialityList.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Rendering has its own try, so a failure while building rows does not propagate out
            // of onViewCreated.
            addSpecialityRows(specialityList, categoryLayout, false, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps each element to a model from "pid" and "pname". The catch is inside the loop, so a bad
     * element is skipped and the rest are kept: three elements with the second lacking "pname"
     * give a list of two. The returned models have no procedure list, so addSpecialityRows treats
     * them as leaves.
     */
    private ArrayList<SpecialityModel> processProcedures(JSONArray array) {
        ArrayList<SpecialityModel> procedures = new ArrayList<>();
        SpecialityModel model;
        for (int i = 0, count = array.length(); i < count; i++) {
            JSONObject jsonObject;
            try {
                jsonObject = array
                        .getJSONObject(i);
                model = new SpecialityModel();
                model.setId(jsonObject.getInt("pid"));
                model.setName(jsonObject.getString("pname"));
                procedures.add(model);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return procedures;
    }

    /**
     * Inflates one row per entry and appends it to layout in list order. Top-level rows use level
     * 0, and each expansion renders the children with level + 1, so procedures under a speciality
     * arrive with isChild true and level 1.
     */
    void addSpecialityRows(final List<SpecialityModel> entries, LinearLayout layout, final boolean isChild, final int level) {
        for (int i = 0; i < entries.size(); i++) {
            // The row is inflated without a parent, and addView attaches it to the target layout
            // afterwards.
            View item = getActivity().getLayoutInflater().inflate(R.layout.speciality_procedure_row, null);
            final TextView nameView = item.findViewById(R.id.name);
            nameView.setText(entries.get(i).getName());
            nameView.setMaxLines(1);
            final ImageView headerImgView = item.findViewById(R.id.headerImage);

            final LinearLayout childLayout = item.findViewById(R.id.childLayout);
            // Child rows are not built up front; the container stays hidden and empty until the
            // row is expanded.
            childLayout.setVisibility(View.GONE);
            final View divider = item.findViewById(R.id.divider);
            divider.setBackgroundColor(Color.parseColor("#E8E8E8"));
            // Every row starts with black text; level-one child rows then turn blue below.
            nameView.setTextColor(getResources().getColor(R.color.black));
            if (isChild) {
                // dp10 from Common.dpToPx is added to the left padding and also used as top and
                // bottom padding, which indents child rows.
                int dp10 = (int) Common.dpToPx(getContext(), 10);
                nameView.setPadding(item.getPaddingLeft() + dp10, dp10, item.getPaddingRight(), dp10);
                if (level == 1) {
                    item.setBackgroundColor(Color.parseColor("#DFDFDF"));
                    headerImgView.setVisibility(View.GONE);
                    nameView.setTextColor(Color.BLUE);
                }
            }

            // The loop index is copied into a final local so the anonymous listener can capture
            // it.
            final int index = i;

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaf entries open the procedure detail, others expand or collapse their children
                    if (entries.get(index).getProcedureList() == null || entries.get(index).getProcedureList().size() <= 0) {
                        // Leaves need the network; offline, a snackbar is shown instead and no
                        // request is made.
                        if (Common.isNetworkAvailable(getContext())) {
                            getProcedureDetail(entries.get(index).getId());
                            // The title is set after the request is queued. It is still in place
                            // when the response arrives because Volley delivers responses on the
                            // main thread, after this handler returns.
                            procedureTitle = entries.get(index).getName();
                        } else {
                            Common.showNoInternetSnackBar(coordinatorLayout, "No internet connection !");
                        }
                    } else {
                        // The child container's visibility serves as the expanded or collapsed
                        // state.
                        if (childLayout.getVisibility() == View.GONE) {
                            if (!isChild) {
                                // Only top-level rows recolor on expand; child rows keep the text
                                // color chosen from their level.
                                nameView.setTextColor(getResources().getColor(R.color.light_blue));
                            }
                            childLayout.setVisibility(View.VISIBLE);
                            ArrayList<SpecialityModel> categories = entries.get(index).getProcedureList();
                            // Children are rebuilt on every expand, and collapse removes them, so
                            // repeated toggling does not duplicate rows.
                            addSpecialityRows(categories, childLayout, true, level + 1);
                        } else {
                            if (!isChild) {
                                nameView.setTextColor(getResources().getColor(R.color.black));
                            }
                            childLayout.removeAllViews();
                            childLayout.setVisibility(View.GONE);
                        }
                    }


                }
            });
            layout.addView(item);
        }
    }

    /**
     * Method to fetch Procedure Detail based on procedure ID
     */
    private void getProcedureDetail(final int procedureId) {
        // Each detail request creates its own request queue.
        RequestQueue queue = Volley.newRequestQueue(getContext());

        final String url = "https://api.clinic-service.example/v4/procedure/" + procedureId;


        // The response must be a JSON array; parseJsonFeed reads only its first element.
        JsonArrayRequest detailRequest = new JsonArrayRequest(
                url, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                parseJsonFeed(response);
                progress.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.getMessage() != null)
                    Log.v(TAG, volleyError.getMessage());
                if (progress != null)
                    progress.dismiss();
            }
        });

        // The dialog is assigned before the request is queued, so it already exists when either
        // callback runs.
        progress = ProgressDialog.show(getContext(), "", "loading...");

        queue.add(detailRequest);
    }

    /**
     * Parsing JSON Response to fetch Procedure Detail
     */
    private void parseJsonFeed(JSONArray response) {

        try {

            // An empty array makes getJSONObject(0) throw, and the catch below means no detail
            // screen opens.
            JSONObject jsonObject = response.getJSONObject(0);
            // Each of the four getString calls throws if its key is missing, which also skips the
            // launch.
            String description = jsonObject.getString("description");
            String preProcedure = jsonObject.getString("pre_procedure");
            String postProcedure = jsonObject.getString("post_procedure");
            String more = jsonObject.getString("more_info");
            // The four text fields and the saved title go to the detail activity as extras under
            // short keys.
            Intent intent = new Intent(getContext(), ProcedureDetailTabActivity.class);
            intent.putExtra("des", description);
            intent.putExtra("pre", preProcedure);
            intent.putExtra("post", postProcedure);
            intent.putExtra("more", more);
            intent.putExtra("diagnostic_title", procedureTitle);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
