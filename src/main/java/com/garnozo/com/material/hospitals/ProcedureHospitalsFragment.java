/*
 * Lists hospitals in the user's saved city whose department text contains the procedure name
 * passed in the arguments. It follows the same cycle as the doctors list. onCreateView reads
 * "procedure_name" and, if online, queues a GET request for the city, then onViewCreated installs
 * an empty adapter. The response is parsed, filtered and shown through a new
 * ProcedureHospitalsAdapter, and a network error shows the error view with a retry button. Each
 * matching hospital becomes a HealthCareFeedItem that also carries its nested doctors as
 * DoctorModel objects.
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
import com.garnozo.com.healthcare.models.DoctorModel;
import com.garnozo.com.healthcare.models.HealthCareFeedItem;
import com.garnozo.com.helpers.CacheRequest;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.material.hospitals.adapters.ProcedureHospitalsAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcedureHospitalsFragment extends Fragment {
    RecyclerView recyclerView;

    LinearLayout soonLaunchLayout;
    LinearLayout errorViewLayout;
    Button tryAgainButton;

    CoordinatorLayout coordinatorLayout;
    View rootView;

    /**
     * Replaced by a new list on every parse. The adapter from onViewCreated therefore never sees
     * the results, and showList attaches a new one.
     */
    private ArrayList<HealthCareFeedItem> healthCareFeedItems;

    /**
     * Filled only from the "procedure_name" argument. It is lower-cased during parsing, so it must
     * be set before a response comes back.
     */
    String procedureName;

    private void setReferences(View view) {

        soonLaunchLayout    = view.findViewById(R.id.soonLaunchLayout);
        errorViewLayout     = view.findViewById(R.id.ll_error_view_failure);
        tryAgainButton      = view.findViewById(R.id.tryAgainButton);

        coordinatorLayout   = view.findViewById(R.id.coordinatorLayout);
        recyclerView        = view.findViewById(R.id.recycler_view);

    }
    public ProcedureHospitalsFragment()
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
        }
        // When offline only a snackbar appears, and the list stays empty until the retry button
        // gets a response.
        if (Common.isNetworkAvailable(getContext())) {
            serverRequest();
        } else {
            Common.showNoInternetSnackBarWithView(rootView, "No internet Connection !");
        }
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Common.isNetworkAvailable(getContext()))
                    serverRequest();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getResources().getStringArray(R.array.tab_A);

        // Runs after onCreateView has queued the request. Responses are delivered on the main
        // thread after this returns, so this empty adapter cannot replace parsed results.
        healthCareFeedItems = new ArrayList<>();
        ProcedureHospitalsAdapter adapter = new ProcedureHospitalsAdapter(getActivity(), healthCareFeedItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    private void serverRequest() {
        // Clears an earlier error view before a new attempt.
        errorViewLayout.setVisibility(View.GONE);
        // Spaces in the saved location become "%20", so "San Jose" becomes "San%20Jose". No other
        // characters are escaped.
        String url = "http://api.clinic.example/v4/hospitalincitymodel/" + new GlobalSettings(getContext()).getUserLocation().replaceAll(" ", "%20");
        Log.e("dbg","Url for api call is : " + url);
        // Each call, including each retry, builds its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        final LinearLayout loaderLayout = rootView.findViewById(R.id.linlaHeaderProgress);
        CacheRequest jsonReq = new CacheRequest(Request.Method.GET, url,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            // A bad charset or invalid JSON leaves jsonArray null. parseJsonFeed
                            // then returns without calling showList, so whatever list was shown
                            // stays on screen.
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
            // The loader appears before queueing and is hidden in both the success and error
            // callbacks.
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
            // The same variable is reassigned to a new DoctorModel for each entry, so every list
            // element is a separate object.
            DoctorModel doctor;
            for (int j = 0; j < response.length(); j++) {
                JSONObject hospital = response.getJSONObject(j);

                // Matching is a case-insensitive substring test on the department string.
                // Departments "Cardiology, Orthopaedics" match the name "ortho", and an empty name
                // matches every hospital.
                if (hospital.getString("department").toLowerCase().contains(procedureName.toLowerCase())) {
                    HealthCareFeedItem healthCareFeedItem = new HealthCareFeedItem();
                    // Each key read here with getString must be present. A missing key throws to
                    // the outer catch, which skips showList for the whole response.
                    healthCareFeedItem.setId(hospital.getString("id"));
                    healthCareFeedItem.setHealth_care_name(hospital.getString("name"));
                    healthCareFeedItem.setHistory(hospital.getString("history"));
                    healthCareFeedItem.setImage(hospital.getString("image"));
                    healthCareFeedItem.setHospital_cover(hospital.getString("hospital_cover"));
                    healthCareFeedItem.setDepartments(hospital.getString("department"));
                    healthCareFeedItem.setEmergency_service_contact(hospital.getString("contact"));
                    healthCareFeedItem.setLocation(hospital.getString("location"));
                    healthCareFeedItem.setAccreditations(hospital.getString("accreditation"));
                    healthCareFeedItem.setFacilities(hospital.getString("facilities"));
                    healthCareFeedItem.setCapacity(hospital.getString("capacity"));
                    healthCareFeedItem.setLocation(hospital.getString("location"));
                    healthCareFeedItem.setLatitude(hospital.getString("latitude"));
                    healthCareFeedItem.setLongitude(hospital.getString("longitude"));

                    // Each hospital gets its own doctor list built from its "doctor" array, and a
                    // missing array throws like any other missing key.
                    ArrayList<DoctorModel> doctorModelList = new ArrayList<>();
                    JSONArray doctors = hospital.getJSONArray("doctor");
                    for (int i = 0; i < doctors.length(); i++) {
                        JSONObject doctorJson = doctors.getJSONObject(i);
                        doctor = new DoctorModel();
                        // hospital_id and id are read as ints, so non-numeric values throw a
                        // JSONException.
                        doctor.sethId(doctorJson.getInt("hospital_id"));
                        doctor.setdName(doctorJson.getString("name"));
                        doctor.setdId(doctorJson.getInt("id"));
                        // Speciality is the only doctor field that falls back to "NA" when absent.
                        try {
                            doctor.setSpeciality(doctorJson.getString("speciality"));
                        } catch (Exception e) {
                            doctor.setSpeciality("NA");
                        }
                        doctorModelList.add(doctor);

                        // Status comes from the hospital, not the doctor, and is written once per
                        // doctor. An empty status becomes "1", and any other value is copied. A
                        // hospital with an empty doctor array gets no status from this loop.
                        if (hospital.getString("status").isEmpty()) {
                            healthCareFeedItem.setStatus("1");
                        } else {
                            healthCareFeedItem.setStatus(hospital.getString("status"));
                        }
                    }
                    healthCareFeedItem.setDoctorModelList(doctorModelList);
                    // City and state are read after the doctor loop, so a hospital whose doctor
                    // data throws never reaches these lines.
                    healthCareFeedItem.setCity(hospital.getString("city"));
                    healthCareFeedItem.setState(hospital.getString("state"));

                    healthCareFeedItems.add(healthCareFeedItem);
                }
            }
            showList(healthCareFeedItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter and layout manager are built because healthCareFeedItems is a new list each
     * time.
     */
    private void showList(ArrayList<HealthCareFeedItem> healthCareFeedItems) {

        ProcedureHospitalsAdapter adapter = new ProcedureHospitalsAdapter(getActivity(), healthCareFeedItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        Log.e("dbg","List size in showList is : " + healthCareFeedItems.size());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

}
