/*
 * Backs the search result list and routes a tapped result to its detail screen. Each row shows a
 * result's name and type. A tap hides the keyboard and branches on the type, matched
 * case-insensitively. A hospital fetches its record and opens the hospital tab screen. A doctor
 * opens its detail screen at once with the id. A procedure fetches its detail and opens the
 * procedure tab screen. The two fetch paths share the progress field, which is shown before
 * queueing and dismissed by either listener. The procedure path also relies on diagnosticTitle
 * being set before its request, because the response handler reads it later. The filter passes
 * every item through unchanged.
 */
package com.garnozo.com.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.garnozo.com.R;
import com.garnozo.com.healthcare.HealthCareDetailActivity;
import com.garnozo.com.healthcare.ProcedureDetailTabActivity;
import com.garnozo.com.healthcare.models.DoctorModel;
import com.garnozo.com.healthcare.models.HealthCareFeedItem;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.CustomVolleyRequestQueue;
import com.garnozo.com.material.hospitals.HospitalTabContainerActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListAdapter extends BaseAdapter implements Filterable{
    private ArrayList<SearchModel> feedItemArrayList;
    LayoutInflater inflater;
    Activity activity;
    private ProgressDialog progress;
    private ArrayList<HealthCareFeedItem> healthCareFeedItems;
    private static final String TAG = SearchListAdapter.class.getSimpleName();
    private View view;
    String diagnosticTitle;
    LinearLayout searchHolder;

    /**
     * The layout argument is not stored; rows always inflate list_search_row.
     */
    public SearchListAdapter(Activity activity, int layout, ArrayList<SearchModel> feedItems) {
        this.activity = activity;
        this.feedItemArrayList = feedItems;
    }

    @Override
    public int getCount() {
        // Rows are read from feedItemArrayList by position directly, so the count must match that
        // list.
        return feedItemArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        this.view = view;
        // The inflater is looked up once and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity.
                    getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused; only a missing one is inflated.
        if(view == null){
            view = inflater.inflate(R.layout.list_search_row, null);
        }

        searchHolder = view.findViewById(R.id.search_holder);
        TextView resultName = view.findViewById(R.id.result_name);
        TextView resultType = view.findViewById(R.id.result_type);

        resultName.setText(feedItemArrayList.get(position).getName());
        resultType.setText(feedItemArrayList.get(position).getDetail());

        // The listener is replaced on every bind, so a recycled row always opens the item for its
        // current position.
        searchHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String detail = feedItemArrayList.get(position).getDetail();
                String id = String.valueOf(feedItemArrayList.get(position).getId());
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard opened by the search box before leaving the screen.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                showNextScreen(view,detail,id,feedItemArrayList.get(position).getName());
            }
        });

        return view;
    }

    public void showNextScreen(View view, String detail, String id, String title){
        // "Hospital" and "HOSPITAL" also match. A type other than hospital, doctor or procedure
        // leaves the tap without effect.
        if(detail.equalsIgnoreCase("hospital")){
            if(Common.isNetworkAvailable(activity)){
                serverRequestForHospital(view, id);
            }else {
                Common.showNoInternetSnackBarWithView(view, "No internet connection !");
            }
        }else {
            if(detail.equalsIgnoreCase("doctor")){
                Intent intent = new Intent(activity, HealthCareDetailActivity.class);
                intent.putExtra("KEY",detail);
                intent.putExtra("id",id);
                activity.startActivity(intent);
            }else {
                if(detail.equalsIgnoreCase("procedure")){
                    // Stored before the request because parseJsonFeed reads it when the response
                    // arrives.
                    diagnosticTitle = title;
                    if(Common.isNetworkAvailable(activity)){
                        // id was built with String.valueOf from an int, so it parses back to the
                        // same number.
                        getProcedureDetail(Integer.valueOf(id));
                    }else {
                        Common.showNoInternetSnackBarWithView(view, "No internet connection !");
                    }

                }
            }
        }
    }


    /**
     * Filter runs performFiltering off the UI thread and publishResults on it.
     */
    Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            ArrayList<SearchModel> temp = new ArrayList<SearchModel>();
            // Every item is copied whatever the constraint, so "abc" and "" both yield the full
            // list. A null constraint leaves the results empty with a count of 0.
            if(constraint != null && feedItemArrayList != null) {
                int length = feedItemArrayList.size();
                int i = 0;
                while(i < length) {
                    SearchModel data = feedItemArrayList.get(i);
                    temp.add(data);
                    i++;
                }
                filterResults.values = temp;
                filterResults.count = temp.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            feedItemArrayList = (ArrayList<SearchModel>) results.values;
            // A count of 0 takes the invalidated branch; any other count refreshes the rows.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };
    @Override
    public Filter getFilter() {
        return filter;
    }

    private void getProcedureDetail(int id) {
        // Creating volley request obj
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(activity).getRequestQueue();
        final String URL_API = "https://api.clinic-lookup.example/v4/procedure/"+id;
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(URL_API,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        parseJsonFeed(response);
                        // Assumes progress was set by the show call below, which runs before the
                        // request is queued.
                        progress.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs only when the error carries a message.
                if(error.getMessage() != null){
                    Log.v(TAG, error.getMessage());
                }
                if (progress != null) {
                    progress.dismiss();
                }
            }
        });
        // Shown before queueing so a listener always finds a dialog to dismiss.
        progress = ProgressDialog.show(activity, "", "loading...");
        queue.add(jsonArrayReq);
    }

    private void parseJsonFeed(JSONArray response) {
        try {
            // Only the first element is read. An empty array throws JSONException here, and no
            // screen opens.
            JSONObject feedObj = response.getJSONObject(0);
            String des = feedObj.getString("description");
            String pre = feedObj.getString("pre_procedure");
            String post = feedObj.getString("post_procedure");
            String more = feedObj.getString("more_info");
            Intent intent = new Intent(activity, ProcedureDetailTabActivity.class);
            intent.putExtra("des",des);
            intent.putExtra("pre",pre);
            intent.putExtra("post", post);
            intent.putExtra("more", more);
            // Title taken from the tapped row in showNextScreen.
            intent.putExtra("diagnostic_title", diagnosticTitle);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    private void serverRequestForHospital(final View view, String id) {
        // Creating volley request obj
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(activity).getRequestQueue();
        final String URL_FEED = "https://api.clinic-lookup.example/v4/hospital/"+id;
        // Reset for each hospital request.
        healthCareFeedItems = new ArrayList<>();
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(URL_FEED,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        parseHospitalData(response);
                        progress.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The snackbar is attached to the tapped row's view.
                Common.showNoInternetSnackBarWithView(view, "Something went wrong !");
                if (progress != null) {
                    progress.dismiss();
                }
            }
        });
        progress = ProgressDialog.show(activity, "", "loading...");
        queue.add(jsonArrayReq);
    }

    private void parseHospitalData(JSONArray response) {
        try {
            // Collects doctors for the items built in this call.
            ArrayList<DoctorModel> doctorModels = new ArrayList<>();
            for (int i = 0; i < response.length(); i++) {
                JSONObject feedObj = response.getJSONObject(i);
                HealthCareFeedItem item = new HealthCareFeedItem();
                // A missing id or name is printed, and building continues with that field unset.
                try {
                    item.setId(feedObj.getString("id"));
                    item.setHealth_care_name(feedObj.getString("name"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                // These keys are required. A missing one throws JSONException, which stops the
                // loop, and no screen opens for this or later elements.
                item.setImage(feedObj.getString("image"));
                item.setHospital_cover(feedObj.getString("hospital_cover"));
                item.setHistory(feedObj.getString("history"));
                item.setDepartments(feedObj.getString("department"));
                item.setEmergency_service_contact(feedObj.getString("contact"));
                item.setLocation(feedObj.getString("location"));
                item.setCity(feedObj.getString("city"));
                item.setState(feedObj.getString("state"));
                item.setAccreditations(feedObj.getString("accreditation"));
                item.setFacilities(feedObj.getString("facilities"));
                JSONArray doctors = feedObj.getJSONArray("doctor");
                for (int j = 0; j < doctors.length(); j++) {
                    JSONObject doctor = doctors.getJSONObject(j);
                    DoctorModel model = new DoctorModel();
                    model.sethId(doctor.getInt("hospital_id"));
                    model.setdName(doctor.getString("name"));
                    model.setdId(doctor.getInt("id"));
                    try {
                        // A missing speciality becomes "NA".
                        model.setSpeciality(doctor.getString("speciality"));
                    }catch (Exception e){
                        model.setSpeciality("NA");
                    }
                    doctorModels.add(model);
                    // Read once per doctor. An empty status is stored as "1", and a hospital with
                    // no doctors never gets a status.
                    if(feedObj.getString("status").isEmpty()){
                        item.setStatus("1");
                    }else {
                        item.setStatus(feedObj.getString("status"));
                    }

                }
                item.setDoctorModelList(doctorModels);
                healthCareFeedItems.add(item);
                // Called for each element, so a response with two hospitals starts two screens.
                showHospitalScreen(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showHospitalScreen(HealthCareFeedItem hData) {
        Intent intent = new Intent(activity, HospitalTabContainerActivity.class);
        intent.putExtra("hdata", hData);
        intent.putExtra("doctors",hData.getDoctorModelList());
        // The hospital screen is opened at position 0.
        intent.putExtra("pos",0);
        activity.startActivity(intent);
    }
}
