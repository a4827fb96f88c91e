/*
 * Lists doctors for the category in the intent extra "category": online doctors scroll
 * horizontally and offline doctors vertically with snapping. onCreate sets up both RecyclerViews
 * and one shared, non-cancellable progress dialog, then starts two separate GET requests to
 * ConstApi.Baseurl. These differ only in their request_for value and in which list and adapter
 * they fill. Each request first checks connectivity and shows an alert instead when there is none.
 * Each response holds doctor entries keyed "0", "1" and so on beside a "success" flag, and every
 * entry with all its fields becomes a Doctor_model.
 */
package com.garnozo.com.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnozo.com.ConstApi;
import com.garnozo.com.Model.Doctor_model;
import com.garnozo.com.R;
import com.garnozo.com.adapters.DoctorList_Offline_Adapter;
import com.garnozo.com.adapters.DoctorList_adapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorList extends Activity implements RecyclerView.OnItemTouchListener {
    /**
     * The online list is laid out horizontally and the offline one vertically; both are set up in
     * onCreate.
     */
    RecyclerView onlineDoctorRecycler,offlineDoctorRecycler;
    ImageView backImage;
    TextView onlineEmptyText,offlineEmptyText;
    /**
     * Doctors parsed from the online request; backs DoctorList_adapter.
     */
    ArrayList<Doctor_model> onlineDoctors = new ArrayList<>();
    FloatingActionButton addUserButton;
    LinearLayout noPatientLayout;
    /**
     * Doctors parsed from the offline request; backs DoctorList_Offline_Adapter.
     */
    ArrayList<Doctor_model> offlineDoctors = new ArrayList<>();
    /**
     * Shared by both requests. It is created in onCreate before either load starts, since their
     * onStart callbacks show it.
     */
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.patient_list);
        backImage=findViewById(R.id.back);
        onlineEmptyText = findViewById(R.id.data1);
        offlineEmptyText = findViewById(R.id.data2);
// The back arrow closes this screen.
backImage.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        finish();
    }
});

        //   Recycler View
        onlineDoctors.clear();
        onlineDoctorRecycler = findViewById(R.id.recyle_View_patient);
        offlineDoctorRecycler = findViewById(R.id.recyle_View_patient1);
        offlineDoctorRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false));
        offlineDoctorRecycler.setItemAnimator(new DefaultItemAnimator());
        onlineDoctorRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        onlineDoctorRecycler.setItemAnimator(new DefaultItemAnimator());
        // The dialog cannot be cancelled by the user; it closes when a request ends, however it ends.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        // After a fling, the item nearest the center of the offline list settles into place.
        new LinearSnapHelper().attachToRecyclerView( offlineDoctorRecycler);
        addUserButton =findViewById(R.id.add_user);
        noPatientLayout = findViewById(R.id.no_patient_image);
        addUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Two independent requests are started. Each one shows the same progress dialog and
        // dismisses it when it ends.
        loadOfflineDoctors();
        loadOnlineDoctors();
        // The listener's methods below pass every touch through unchanged.
        onlineDoctorRecycler.addOnItemTouchListener(this);

    }

    // check connection

    public boolean checkConnection(Context context) {
        final ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                // connected to wifi
                return true;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                // connected to the mobile provider's data plan
                return true;
            }
        }
        return false;
    }


    /**
     * Fetches offline doctors for the intent's category with request_for=get_doctor_list_offline.
     * The dialog is shown on start and dismissed on success and again in onFinish.
     */
    public void loadOfflineDoctors(){
        if(checkConnection(DoctorList.this)) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("request_for", "get_doctor_list_offline");
            params.put("category",getIntent().getStringExtra("category"));
            client.get(ConstApi.Baseurl, params,new JsonHttpResponseHandler(){
                @Override
                public void onStart() {
                    super.onStart();
                    Log.e("response",params.toString());
                    progressDialog.show();
                    onlineDoctors.clear();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progressDialog.dismiss();
                    try {
                        // The flag is compared as text, ignoring case. Any value but "1" shows the
                        // empty text in place of the list. A missing flag throws, is caught below,
                        // and leaves the views unchanged.
                        if(response.getString("success").equalsIgnoreCase("1")){
                            // Example: {"success":"1","0":{...},"1":{...}} has length 3, so i runs
                            // 0, 1, 2. Entries 0 and 1 are parsed, but key "2" does not exist, so
                            // its lookup throws and is caught. This relies on entries keyed by
                            // consecutive numbers from 0.
                            for(int i =0; i<response.length();i++){
                                try {
                                    // id is read as a number and stored as text.
                                    String id = String.valueOf(response.getJSONObject(String.valueOf(i)).getInt("id"));
                                    String name = response.getJSONObject(String.valueOf(i)).getString("username");
                                    String mobile = response.getJSONObject(String.valueOf(i)).getString("mobile");
                                    String email = response.getJSONObject(String.valueOf(i)).getString("email");
                                    String category = response.getJSONObject(String.valueOf(i)).getString("category");
                                    String city = response.getJSONObject(String.valueOf(i)).getString("city");
                                    String about = response.getJSONObject(String.valueOf(i)).getString("about");
                                    String exp = response.getJSONObject(String.valueOf(i)).getString("exp");
                                    String qulification = response.getJSONObject(String.valueOf(i)).getString("qulification");
                                    String timing =response.getJSONObject(String.valueOf(i)).getString("timing");
                                    String fees = response.getJSONObject(String.valueOf(i)).getString("fees");
                                    JSONObject doctorObject = response.getJSONObject(String.valueOf(i));
                                    // The model is built only inside this inner block, so an entry
                                    // lacking status, token or mci is dropped just like one
                                    // lacking an earlier field.
                                    try {
                                        String status = doctorObject.getString("status");
                                        String token = response.getJSONObject(String.valueOf(i)).getString("token");
                                        String mci= response.getJSONObject(String.valueOf(i)).getString("mci");
                                        Doctor_model doctor_model = new Doctor_model();
                                        doctor_model.setId(id);
                                        doctor_model.setName(name);
                                        doctor_model.setMobile(mobile);
                                        doctor_model.setMci(mci);
                                        doctor_model.setEmail(email);
                                        doctor_model.setcategory(category);
                                        doctor_model.setabout(about);
                                        doctor_model.setexp(exp);
                                        doctor_model.setqulification(qulification);
                                        doctor_model.settiming(timing);
                                        doctor_model.setfees(fees);
                                        doctor_model.setCity(city);
                                        doctor_model.setstatus(status);
                                        doctor_model.setToken(token);
                                        offlineDoctors.add(doctor_model);
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }

                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                                // The adapter is rebuilt over the accumulated list after each
                                // index, so the one left after the loop shows every parsed doctor.
                                DoctorList_Offline_Adapter doctorList_offline_adapter = new DoctorList_Offline_Adapter(getApplicationContext(),DoctorList.this,offlineDoctors);
                                offlineDoctorRecycler.setAdapter(doctorList_offline_adapter);
                            }


                        }else{
                            // The list is hidden rather than left empty, so the empty-state text
                            // takes its place.
                            offlineDoctorRecycler.setVisibility(View.GONE);
                            offlineEmptyText.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after success and failure alike, so the dialog closes even when the
                    // request fails.
                    progressDialog.dismiss();
                }
            });

        }else{
            // Without a connection no request is made. Both buttons only close the alert, and
            // neither retries the load.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(DoctorList.this);
            alertDialog.setTitle("Turn on Internet...");
            alertDialog.setMessage("You are not online!!!!Please Turn On Internet");
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }
    }
    /**
     * Fetches the online doctor list. It parses the same response shape as loadOfflineDoctors() but
     * fills onlineDoctors and the horizontal list.
     */
    public void loadOnlineDoctors(){
        // Runs the same connectivity check as the offline load, so with no connection both loads
        // show their own alert, two in all.
        if(checkConnection(DoctorList.this)) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // Only request_for differs from the offline request. The category comes from the same
            // intent extra, which is null if the caller did not set it.
            params.put("request_for", "get_doctor_list");
            params.put("category",getIntent().getStringExtra("category"));
            client.get(ConstApi.Baseurl, params,new JsonHttpResponseHandler(){
                @Override
                public void onStart() {
                    super.onStart();
                    Log.e("response",params.toString());
                    progressDialog.show();
                    onlineDoctors.clear();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progressDialog.dismiss();
                    try {
                        // A value other than "1" affects only the online list and its empty text;
                        // the offline list is left as its own request set it.
                        if(response.getString("success").equalsIgnoreCase("1")){
                            // As in loadOfflineDoctors(), the key count includes "success", so one
                            // index finds no entry and is skipped.
                            for(int i =0; i<response.length();i++){
                                try {
                                    String id = String.valueOf(response.getJSONObject(String.valueOf(i)).getInt("id"));
                                    String name = response.getJSONObject(String.valueOf(i)).getString("username");
                                    String mobile = response.getJSONObject(String.valueOf(i)).getString("mobile");
                                    String email = response.getJSONObject(String.valueOf(i)).getString("email");
                                    String category = response.getJSONObject(String.valueOf(i)).getString("category");
                                    String city = response.getJSONObject(String.valueOf(i)).getString("city");
                                    String about = response.getJSONObject(String.valueOf(i)).getString("about");
                                    String exp = response.getJSONObject(String.valueOf(i)).getString("exp");
                                    String qulification = response.getJSONObject(String.valueOf(i)).getString("qulification");
                                    String timing =response.getJSONObject(String.valueOf(i)).getString("timing");
                                    String fees = response.getJSONObject(String.valueOf(i)).getString("fees");
                                    JSONObject doctorObject = response.getJSONObject(String.valueOf(i));
                                    try {
                                        String status = doctorObject.getString("status");
                                        String token = response.getJSONObject(String.valueOf(i)).getString("token");
                                        String mci= response.getJSONObject(String.valueOf(i)).getString("mci");
                                        Doctor_model doctor_model = new Doctor_model();
                                        doctor_model.setId(id);
                                        doctor_model.setName(name);
                                        doctor_model.setMobile(mobile);
                                        doctor_model.setEmail(email);
                                        doctor_model.setMci(mci);
                                        doctor_model.setcategory(category);
                                        doctor_model.setabout(about);
                                        doctor_model.setexp(exp);
                                        doctor_model.setqulification(qulification);
                                        doctor_model.settiming(timing);
                                        doctor_model.setfees(fees);
                                        doctor_model.setCity(city);
                                        doctor_model.setstatus(status);
                                        doctor_model.setToken(token);
                                        // Fills onlineDoctors, which backs the horizontal list.
                                        onlineDoctors.add(doctor_model);
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }

                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                                // As in the offline load, the adapter set after the last index
                                // shows every doctor parsed so far.
                                DoctorList_adapter doctorList_adapter = new DoctorList_adapter(getApplicationContext(),DoctorList.this,onlineDoctors);
                                onlineDoctorRecycler.setAdapter(doctorList_adapter);
                            }


                        }else{
                            onlineDoctorRecycler.setVisibility(View.GONE);
                            onlineEmptyText.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after success and failure alike, so this request never leaves the
                    // dialog open.
                    progressDialog.dismiss();
                }
            });
        }else{
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(DoctorList.this);
            alertDialog.setTitle("Turn on Internet...");
            alertDialog.setMessage("You are not online!!!!Please Turn On Internet");
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Returning false leaves scrolling and item touches to the online list itself; this activity
     * never takes over a gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        return false;
    }

    /**
     * RecyclerView calls this only after interception has been claimed, which
     * onInterceptTouchEvent never does.
     */
    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }

    /**
     * Nothing to reset, since this listener keeps no intercept state.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
