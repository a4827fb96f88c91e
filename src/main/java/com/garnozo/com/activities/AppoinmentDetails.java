/*
 * Shows one appointment's details: patient, doctor, symptoms and status come from the launching
 * Intent's string extras, while prescriptions and general advice are fetched from the remote API.
 * onCreate binds the views, fills the Intent-driven fields, then starts both network loads.
 * loadPrescriptions and loadGeneralAdvice each check connectivity with checkConnection, send an
 * async GET keyed by the "booking_id" extra and fill their own ListView from the JSON reply, or
 * show an alert when offline. Both loads share a single progress dialog and run at the same time,
 * so whichever request finishes first dismisses it.
 */
package com.garnozo.com.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnozo.com.Model.GeneralModel;
import com.garnozo.com.Model.PrescriptionModel;
import com.garnozo.com.R;
import com.garnozo.com.adapters.GeneralAdapter;
import com.garnozo.com.adapters.PrescriptionAdapter;
import com.garnozo.com.adapters.Systom_Data_Adapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Intent must carry string extras for "symptomsdata", "status", "booking_id", "doc_name",
 * "name", "patient_phone", "patient_email" and "spec"; all are read directly in onCreate and the
 * loaders.
 */
public class AppoinmentDetails extends Activity {
    TextView booking_id,patient_name,patient_phone,patient_email,doc_name,specility,noPrescriptionText,noAdviceText;
    ListView prescription_list,general_advice_list,symptomList;
    /**
     * Backing lists for the two adapters; each is cleared in its request's onStart so that a
     * repeated load does not append to old rows.
     */
    ArrayList<PrescriptionModel> prescriptionModels=new ArrayList<>();
    ArrayList<GeneralModel> adviceModels=new ArrayList<>();
    /**
     * Shared by both requests: each shows it in onStart and dismisses it in onSuccess and again in
     * onFinish, which also covers failed replies.
     */
    ProgressDialog progressDialog;
    TextView status;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoinment_details);
        symptomList = findViewById(R.id.list_systoms);
        // The symptom extra is a comma-joined string whose first comma is stripped before
        // splitting, e.g. ",fever,cough" becomes "fever,cough" and then the list
        // ["fever","cough"].
        String symptoms = getIntent().getStringExtra("symptomsdata").replaceFirst(",", "");
        ArrayList<String> items = new ArrayList<String>(Arrays.asList(symptoms.split(",")));
        Systom_Data_Adapter systom_data_adapter = new Systom_Data_Adapter(AppoinmentDetails.this, items, "1");
        symptomList.setAdapter(systom_data_adapter);
        // Non-cancelable, so the user cannot dismiss it while a request is in flight; only the
        // response callbacks close it.
        progressDialog=new ProgressDialog(AppoinmentDetails.this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        prescription_list=findViewById(R.id.list_pre);
        general_advice_list=findViewById(R.id.list_gernal_advice);
        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        booking_id=findViewById(R.id.booking_id);
         status = findViewById(R.id.status);
         noPrescriptionText = findViewById(R.id.nodata);
         noAdviceText = findViewById(R.id.nodata1);
         patient_name=findViewById(R.id.patient_name);
         patient_phone=findViewById(R.id.patient_phone);
         patient_email=findViewById(R.id.patient_email);
       doc_name=findViewById(R.id.doc_name);
       specility=findViewById(R.id.specility);
        if (getIntent().getStringExtra("status").equalsIgnoreCase("0")){
            status.setText("Ongoing");
        }else if (getIntent().getStringExtra("status").equalsIgnoreCase("0")){
            status.setText("Follow Up");
        }else {
            status.setText("Complete");
        }
        // This chain sets both text and colour for codes "0" (Ongoing), "1" (Followup) and "2"
        // (Complete); any other code keeps the text set above and the layout's default colour.
        if (getIntent().getStringExtra("status").equalsIgnoreCase("0")){
            status.setText("Ongoing");
            status.setTextColor(Color.parseColor("#FF0000"));
        }else if (getIntent().getStringExtra("status").equalsIgnoreCase("1")){
            status.setText("Followup");
            status.setTextColor(Color.parseColor("#00FF00"));
        }else if (getIntent().getStringExtra("status").equalsIgnoreCase("2")){
            status.setText("Complete");
            status.setTextColor(Color.parseColor("#fe9231"));
        }
        // The doctor's name is shown with a "Dr. " prefix; the remaining fields are copied from
        // the extras as they are.
        doc_name.setText("Dr. "+getIntent().getStringExtra("doc_name"));
        patient_name.setText(getIntent().getStringExtra("name"));
       patient_phone.setText(getIntent().getStringExtra("patient_phone"));
        patient_email.setText(getIntent().getStringExtra("patient_email"));
        specility.setText(getIntent().getStringExtra("spec"));
        booking_id.setText(getIntent().getStringExtra("booking_id"));
        // Both loads start one after another without waiting; when offline, each shows its own
        // alert, so two dialogs appear.
        loadPrescriptions();
        loadGeneralAdvice();
    }

    /**
     * Fetches the prescription rows for this booking and fills prescription_list, or shows the
     * no-data text when the server reports failure.
     */
    public void loadPrescriptions() {
        if (checkConnection(AppoinmentDetails.this)) {
            AsyncHttpClient client = new AsyncHttpClient();
            final RequestParams params = new RequestParams();
            // The server picks its action from "request_for"; "booking_id" selects which
            // appointment's rows come back.
            params.put("request_for", "get_prescription");
            params.put("booking_id", getIntent().getStringExtra("booking_id"));
            client.get("https://health-api.example/api.php?", params, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    Log.e("response", params.toString());
                    progressDialog.show();
                    prescriptionModels.clear();


                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progressDialog.dismiss();
                    try {
                        String status = response.getString("success");
                        if (status.equalsIgnoreCase("1")) {
                            // The reply is one object holding "success" plus items under the keys
                            // "0", "1" and so on, so length() counts "success" too. For a reply
                            // with "success" and items "0" and "1", length is 3: i=0 and i=1
                            // parse, and i=2 throws a JSONException that the inner catch absorbs.
                            for (int i = 0; i < response.length(); i++) {
                                PrescriptionModel model = null;
                                try {
                                    // Each field is read from the object stored under the key
                                    // String.valueOf(i); the morning dose comes from the key
                                    // "moring" as the server sends it.
                                    String id = String.valueOf(response.getJSONObject(String.valueOf(i)).getString("id"));
                                    String medicine_name = String.valueOf(response.getJSONObject(String.valueOf(i)).getString("medicine_name"));
                                    String dosage = String.valueOf(response.getJSONObject(String.valueOf(i)).getString("dosage"));
                                    String frequency = String.valueOf(response.getJSONObject(String.valueOf(i)).getString("frequency"));
                                    String medicine_type = String.valueOf(response.getJSONObject(String.valueOf(i)).getString("medicine_type"));
                                    String morning = String.valueOf(response.getJSONObject(String.valueOf(i)).getString("moring"));
                                    String afternoon = String.valueOf(response.getJSONObject(String.valueOf(i)).getString("afternoon"));
                                    String evening = String.valueOf(response.getJSONObject(String.valueOf(i)).getString("evening"));
                                    String night = String.valueOf(response.getJSONObject(String.valueOf(i)).getString("night"));
                                    model=new PrescriptionModel();
                                    model.setMedicinename ( medicine_name );
                                    model.setDosage(dosage);
                                    model.setFrequency(frequency);
                                    model.setMedicinetype(medicine_type);
                                    model.setMoring(morning);
                                    model.setAfternon(afternoon);
                                    model.setEvening(evening);
                                    model.setNight(night);
                                    prescriptionModels.add(model);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The adapter is rebuilt and set on every pass, so the list ends
                                // up showing every model collected so far.
                                PrescriptionAdapter adapter=new PrescriptionAdapter(getApplicationContext(),prescriptionModels);
                                prescription_list.setAdapter(adapter);
                            }

                        } else {
                            // When "success" is not "1", the list is hidden and the "no
                            // prescription" text is shown in its place.
                            prescription_list.setVisibility(View.GONE);
                            noPrescriptionText.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after both success and failure, so the dialog is closed even when
                    // onSuccess is never called.
                    progressDialog.dismiss();
                }
            });
        } else {

            // Offline path: no request is sent, and both buttons only close the alert, so the list
            // stays empty until the screen is opened again.
            AlertDialog.Builder builder = new AlertDialog.Builder(AppoinmentDetails.this);
            builder.setTitle("Turn on Internet...");
            builder.setMessage("You are not online!!!!Please Turn On Internet");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();

        }
    }
    /**
     * Same flow as loadPrescriptions, with the "get_general_advice" action; it fills
     * general_advice_list from GeneralModel rows holding id, advice and booking_id.
     */
    public void loadGeneralAdvice() {
        if (checkConnection(AppoinmentDetails.this)) {
            AsyncHttpClient client = new AsyncHttpClient();
            final RequestParams params = new RequestParams();
            params.put("request_for", "get_general_advice");
            params.put("booking_id", getIntent().getStringExtra("booking_id"));
            client.get("https://health-api.example/api.php?", params, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    Log.e("response", params.toString());
                    progressDialog.show();
                    adviceModels.clear();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progressDialog.dismiss();
                    try {
                        String status = response.getString("success");
                        if (status.equalsIgnoreCase("1")) {
                            // Uses the same numbered-key layout as the prescription reply; the
                            // iteration for the "success" entry fails in the inner catch and adds
                            // nothing.
                            for (int i = 0; i < response.length(); i++) {
                                GeneralModel model = null;
                                try {
                                    String id = String.valueOf(response.getJSONObject(String.valueOf(i)).getString("id"));
                                    String advice = String.valueOf(response.getJSONObject(String.valueOf(i)).getString("advice"));
                                    String booking_id = String.valueOf(response.getJSONObject(String.valueOf(i)).getString("booking_id"));

                                    model = new GeneralModel();
                                    model.setId(id);
                                    model.setAdvice(advice);
                                    model.setBooking_id(booking_id);
                                    adviceModels.add(model);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Rebuilt on each pass so that the list always reflects the
                                // current contents of adviceModels.
                                GeneralAdapter adapter=new GeneralAdapter(getApplicationContext(),adviceModels);
                                general_advice_list.setAdapter(adapter);
                            }
                        } else {
                            // A reply with "success" other than "1" swaps the advice list for the
                            // "no advice" text.
                            general_advice_list.setVisibility(View.GONE);
                            noAdviceText.setVisibility(View.VISIBLE);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }
            });
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AppoinmentDetails.this);
            builder.setTitle("Turn on Internet...");
            builder.setMessage("You are not online!!!!Please Turn On Internet");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }

    /**
     * Returns true only when the active network is Wi-Fi or mobile data; no active network (null
     * info) or any other network type gives false.
     */
    public boolean checkConnection(Context con) {
        ConnectivityManager connectivityManager = (ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check below
        // handles.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

}
