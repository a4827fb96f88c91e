/*
 * Lists doctors in the user's saved city whose procedure text contains the procedure name given in
 * the fragment's arguments. onCreateView reads "procedure_name" and, if the network is up, queues
 * a GET request whose URL ends in the city. onViewCreated then installs an empty adapter. The
 * response arrives later on the main thread and is parsed into HealthCareFeedItem objects, which
 * are filtered and shown through a new ProcedureDoctorsAdapter. A network error shows the error
 * view instead, and its button retries the request.
 */
package com.garnozo.com.material.hospitals;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.garnozo.com.R;
import com.garnozo.com.healthcare.models.HealthCareFeedItem;
import com.garnozo.com.helpers.CacheRequest;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.material.hospitals.adapters.ProcedureDoctorsAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcedureDoctorsFragment extends Fragment {
    RecyclerView recyclerView;

    LinearLayout soonLaunchLayout;
    LinearLayout errorViewLayout;
    Button tryAgainButton;

    CoordinatorLayout coordinatorLayout;
    View rootView;

    /**
     * A fresh list is made on every parse. The adapter created in onViewCreated keeps the old
     * empty list, so showList must attach a new adapter.
     */
    private ArrayList<HealthCareFeedItem> healthCareFeedItems;

    /**
     * Set only from the "procedure_name" argument. parseJsonFeed lower-cases it for matching, so
     * it must be non-null by the time a response arrives.
     */
    String procedureName;

    private void setReferences(View view) {

        soonLaunchLayout    = view.findViewById(R.id.soonLaunchLayout);
        errorViewLayout     = view.findViewById(R.id.ll_error_view_failure);
        tryAgainButton      = view.findViewById(R.id.tryAgainButton);

        coordinatorLayout   = view.findViewById(R.id.coordinatorLayout);
        recyclerView        = view.findViewById(R.id.recycler_view);

    }
    public ProcedureDoctorsFragment()
    {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_compare_procedure, container, false);

        setReferences(rootView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            procedureName = bundle.getString("procedure_name");
            Log.e("dbg","Procedure name in Doctor's Fragment is : " + procedureName);
        }
        // With no connection only a snackbar shows, and the list stays empty until a retry
        // succeeds.
        if (Common.isNetworkAvailable(getContext())) {
            serverRequestForDoctors();
        } else {
            Common.showNoInternetSnackBarWithView(rootView, "No internet Connection !");
        }
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing while the device is offline, with no message.
                if (Common.isNetworkAvailable(getContext()))
                    serverRequestForDoctors();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has queued the request. Volley delivers responses on the main
        // thread after this callback returns, so this empty adapter never overwrites real results.
        healthCareFeedItems = new ArrayList<>();
        ProcedureDoctorsAdapter adapter = new ProcedureDoctorsAdapter(getActivity(), healthCareFeedItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    private void serverRequestForDoctors() {
        // Hides any earlier error so that a retry starts without it.
        errorViewLayout.setVisibility(View.GONE);
        // Only spaces in the saved location are encoded, so "New Delhi" becomes "New%20Delhi".
        // Every other character goes into the path unchanged.
        String url = "http://api.clinic.example/v4/doctorincitymodel/" + new GlobalSettings(getContext()).getUserLocation().replaceAll(" ", "%20");
        Log.e("dbg","Url for api call is : " + url);
        // A new request queue is created on every call, including each retry.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        final LinearLayout loaderLayout = rootView.findViewById(R.id.linlaHeaderProgress);
        CacheRequest jsonReq = new CacheRequest(Request.Method.GET, url,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            // If the charset or the JSON cannot be read, jsonArray stays null and
                            // parseJsonFeed returns early, leaving the list as it was. The error
                            // view is shown only for Volley errors.
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = new JSONArray(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            parseJsonFeed(jsonArray);
                            loaderLayout.setVisibility(View.GONE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loaderLayout.setVisibility(View.GONE);
                    errorViewLayout.setVisibility(View.VISIBLE);
                }
            });
            // The loader is shown before the request is queued and is hidden by whichever callback
            // runs.
            loaderLayout.setVisibility(View.VISIBLE);
            requestQueue.add(jsonReq);
    }
    private void parseJsonFeed(JSONArray response) {
        healthCareFeedItems = new ArrayList<>();
        // Response could not be read or parsed
        if (response == null) {
            return;
        }

        Log.e("dbg","While parsing json array length is : " + response.length());
        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject doctor = response.getJSONObject(i);

                // This is a case-insensitive substring match. A procedure of "Knee Replacement"
                // matches the name "knee", and an empty name matches every doctor.
                if(doctor.getString("procedure").toLowerCase().contains(procedureName.toLowerCase())) {
                    HealthCareFeedItem healthCareFeedItem = new HealthCareFeedItem();

                    healthCareFeedItem.setId(doctor.getString("id"));
                    healthCareFeedItem.setHealth_care_name(doctor.getString("name"));
                    // Only speciality falls back to "NA". Any other missing key throws out of the
                    // loop to the outer catch, so showList is skipped and nothing from this
                    // response is shown.
                    try {
                        healthCareFeedItem.setSpeciality(doctor.getString("speciality"));
                    } catch (Exception ex) {
                        healthCareFeedItem.setSpeciality("NA");
                    }
                    healthCareFeedItem.setHistory(doctor.getString("details"));
                    healthCareFeedItem.setExperience(doctor.getString("experience"));
                    healthCareFeedItem.setFees(doctor.getString("fees"));
                    healthCareFeedItem.setDoctorsHospital(doctor.getString("hospital_name"));
                    healthCareFeedItem.setCity(doctor.getString("city"));
                    healthCareFeedItem.setState(doctor.getString("state"));

                    healthCareFeedItems.add(healthCareFeedItem);
                }
            }
            showList(healthCareFeedItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter and layout manager instead of updating the old ones, because the list
     * passed in is a new object.
     */
    private void showList(ArrayList<HealthCareFeedItem> healthCareFeedItems) {

        ProcedureDoctorsAdapter adapter = new ProcedureDoctorsAdapter(getActivity(), healthCareFeedItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        Log.e("dbg","List size in showList is : " + healthCareFeedItems.size());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

}
