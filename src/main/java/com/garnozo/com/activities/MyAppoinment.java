/*
 * Lists the signed-in user's appointments. onCreate checks for a wifi or mobile network, then
 * requests ConstApi.Baseurl with request_for=get_appoinment_user and the user id stored in
 * GlobalSettings at login. The JsonHttpResponseHandler turns each row of the reply into an
 * appointment_model and shows them through appointment_adapter in the RecyclerView, with a
 * progress dialog over the request. Offline, an alert is shown and nothing is loaded.
 */
package com.garnozo.com.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.garnozo.com.ConstApi;
import com.garnozo.com.Model.appointment_model;
import com.garnozo.com.R;
import com.garnozo.com.adapters.appointment_adapter;
import com.garnozo.com.helpers.GlobalSettings;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAppoinment extends Activity {
    RecyclerView recyclerView;
    /**
     * Rows handed to appointment_adapter; emptied when a reply arrives, so each reply replaces the
     * list rather than extending it.
     */
    ArrayList<appointment_model> appointments=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myappoinment);

        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Prepared up front and shown from onStart; setCancelable(false) stops the back key from
        // closing it while the request runs.
        final ProgressDialog progressDialog=new ProgressDialog(MyAppoinment.this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);

        // No request is sent without an active wifi or mobile network.
        if(checkConnection(getApplicationContext()))
        {
            String userId = String.valueOf(new GlobalSettings(MyAppoinment.this).getUserId());
            AsyncHttpClient client=new AsyncHttpClient();
            RequestParams params=new RequestParams();
            params.put("request_for","get_appoinment_user");
            // The id LoginActivity saved after a successful sign-in, turned into a string for the
            // query.
            params.put("user_id",userId);
            client.get(ConstApi.Baseurl,params,new JsonHttpResponseHandler(){
                @Override
                public void onStart() {
                    super.onStart();
                    Log.e("response",params.toString());
                    progressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progressDialog.dismiss();
                    appointments.clear();
                    // The reply is an object keyed by row index strings: length() counts the keys
                    // and row i is read under String.valueOf(i). For {"0":{...},"1":{...}} the
                    // loop reads keys "0" and "1".
                    for (int i=0;i<response.length();i++)
                    {
                        // All nineteen keys must be present; one missing key throws JSONException,
                        // and that appointment is left out while the loop goes on to the next
                        // index.
                        try {
                            String id=response.getJSONObject(String.valueOf(i)).getString("id");
                            String userid=response.getJSONObject(String.valueOf(i)).getString("user_id");
                            String doctor=response.getJSONObject(String.valueOf(i)).getString("doctor");
                            String hospital=response.getJSONObject(String.valueOf(i)).getString("hospital");
                            String visitedBefore=response.getJSONObject(String.valueOf(i)).getString("visited_before");
                            String date=response.getJSONObject(String.valueOf(i)).getString("date");
                            String patientname=response.getJSONObject(String.valueOf(i)).getString("patient_name");
                            String patientgender=response.getJSONObject(String.valueOf(i)).getString("patient_gender");
                            String patientemail=response.getJSONObject(String.valueOf(i)).getString("patient_email");
                            String patientmobile=response.getJSONObject(String.valueOf(i)).getString("patient_mobile");
                            String patientCondition=response.getJSONObject(String.valueOf(i)).getString("patient_condition");
                            String updateat=response.getJSONObject(String.valueOf(i)).getString("updated_at");
                            String createdat=response.getJSONObject(String.valueOf(i)).getString("created_at");
                            // The reply names this key speciality, which is spelled differently
                            // from the specility key read in the transaction reply.
                            String specility=response.getJSONObject(String.valueOf(i)).getString("speciality");
                            String bookingtype=response.getJSONObject(String.valueOf(i)).getString("booking_type");
                            String docemail=response.getJSONObject(String.valueOf(i)).getString("doc_email");
                            String orderid=response.getJSONObject(String.valueOf(i)).getString("order_id");
                            String agoTime=response.getJSONObject(String.valueOf(i)).getString("ago_time");
                            String docstatus=response.getJSONObject(String.valueOf(i)).getString("doc_status");

                            appointment_model model=new appointment_model();
                            model.setId(id);
                            model.setAgo_time(agoTime);
                            model.setDoc_status(docstatus);
                            model.setUser_id(userid);
                            model.setDate(date);
                            model.setPatient_name(patientname);
                            model.setDoctor(doctor);
                            model.setHospital(hospital);
                            model.setVisited_before(visitedBefore);
                            model.setPatient_gender(patientgender);
                            model.setPatient_email(patientemail);
                            model.setPatient_mobile(patientmobile);
                            model.setPatient_condition(patientCondition);
                            model.setUpdated_at(updateat);
                            model.setCreated_at(createdat);
                            model.setSpeciality(specility);
                            model.setBooking_type(bookingtype);
                            model.setDoc_email(docemail);
                            model.setOrder_id(orderid);
                            appointments.add(model);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The adapter is rebuilt and reattached on every pass over the same list,
                        // so the last one covers all parsed rows; with an empty reply none is
                        // attached and the list stays blank.
                        appointment_adapter adapter=new appointment_adapter(MyAppoinment.this,MyAppoinment.this,appointments);
                        recyclerView.setAdapter(adapter);
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure, so the dialog closes even when the request
                    // fails.
                    progressDialog.dismiss();
                }
            });
        }else {
            // Both buttons only cancel the alert; the request is never retried, so the screen
            // stays empty until it is reopened.
            AlertDialog.Builder alert = new AlertDialog.Builder(MyAppoinment.this);
            alert.setTitle("Turn on Internet...");
            alert.setMessage("You are not online!!!!Please Turn On Internet");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            alert.show();

        }

    }
    /**
     * True only for an active wifi or mobile network; a null active network, or another type such
     * as ethernet, gives false.
     */
    public boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    private String getpreferences(String key) {
        SharedPreferences preferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        return preferences.getString(key, "0");

    }
}
