/*
 * Shows the signed-in user's payment history with the sum of its amounts. onCreate checks for a
 * network, then sends a GET to ConstApi.Baseurl with request_for=myalltranscation and the user id
 * that login stored in GlobalSettings. The JsonHttpResponseHandler parses the reply into
 * MyTranscationModel rows, shows them through MyTranscation_adapter and writes the total into
 * total_amt, with a progress dialog over the request. Without a wifi or mobile network it only
 * shows an alert and loads nothing.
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
import android.widget.TextView;

import com.garnozo.com.ConstApi;
import com.garnozo.com.Model.MyTranscationModel;
import com.garnozo.com.R;
import com.garnozo.com.adapters.MyTranscation_adapter;
import com.garnozo.com.helpers.GlobalSettings;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAllTranscation extends Activity {
    RecyclerView recyclerView;

    /**
     * Backing list for the adapter; cleared when a reply arrives, so each reply replaces the rows
     * instead of adding to them.
     */
    ArrayList<MyTranscationModel> transactions=new ArrayList<>();
    TextView totalAmount;
    int itemCount=0;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytranscation);

        totalAmount=findViewById(R.id.total_amt);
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

        // Built here but shown only from onStart, once the request actually begins.
        final ProgressDialog progressDialog=new ProgressDialog(MyAllTranscation.this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);

        // The request is sent only when checkConnection finds a wifi or mobile network; otherwise
        // the alert below is all the user gets.
        if(checkConnection(getApplicationContext()))
        {
            String userId = String.valueOf(new GlobalSettings(MyAllTranscation.this).getUserId());
            AsyncHttpClient client=new AsyncHttpClient();
            RequestParams params=new RequestParams();
            params.put("request_for","myalltranscation");
            params.put("user_id",userId);

            client.get(ConstApi.Baseurl,params,new JsonHttpResponseHandler(){
                @Override
                public void onStart() {
                    super.onStart();
                    Log.e("response",params.toString());
                    // Not cancelable, so the screen is blocked until onSuccess or onFinish
                    // dismisses it.
                    progressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progressDialog.dismiss();
                    transactions.clear();
                    int total=0;
                    // The reply is an object keyed by row index strings, not an array: length()
                    // counts the keys and row i is read under String.valueOf(i). Example:
                    // {"0":{"amt":"200",...},"1":{"amt":"150",...}} gives two rows and a total of
                    // 350.
                    for (int i=0;i<response.length();i++)
                    {
                        // If any key below is missing, or an index is absent from the object,
                        // JSONException is thrown and that row is left out while the loop moves to
                        // the next index.
                        try {
                            String id=response.getJSONObject(String.valueOf(i)).getString("id");
                            String userid=response.getJSONObject(String.valueOf(i)).getString("user_id");
                            String amt=response.getJSONObject(String.valueOf(i)).getString("amt");
                            // amt is parsed with Integer.parseInt, so the total is a whole-number
                            // sum.
                            total+=Integer.parseInt(amt);
                            String date=response.getJSONObject(String.valueOf(i)).getString("date");
                            String docname=response.getJSONObject(String.valueOf(i)).getString("doc_name");
                            String specility=response.getJSONObject(String.valueOf(i)).getString("specility");
                            String coupon=response.getJSONObject(String.valueOf(i)).getString("coupon");
                            String couponused=response.getJSONObject(String.valueOf(i)).getString("coupon_used");
                            String couponamt=response.getJSONObject(String.valueOf(i)).getString("coupon_amt");
                            String transid=response.getJSONObject(String.valueOf(i)).getString("transcation_id");

                            MyTranscationModel model=new MyTranscationModel();
                            model.setId(id);
                            model.setUser_id(userid);
                            model.setAmt(amt);
                            model.setDate(date);
                            model.setDoc_name(docname);
                            model.setSpecility(specility);
                            model.setCoupon(coupon);
                            model.setCoupon_used(couponused);
                            model.setCoupon_amt(couponamt);
                            model.setTranscation_id(transid);

                            transactions.add(model);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A new adapter over the same list is attached on each pass; after the
                        // last pass it shows every parsed row. An empty reply never enters the
                        // loop, so no adapter is attached and the list stays blank.
                        MyTranscation_adapter adapter=new MyTranscation_adapter(MyAllTranscation.this,MyAllTranscation.this,transactions);
                        recyclerView.setAdapter(adapter);
                    }
                    // Written after the loop, so an empty reply shows 0.
                    totalAmount.setText(String.valueOf(total));
                }

                @Override
                public void onFinish() {
                    // Runs on every outcome, so the dialog also closes when the request fails; on
                    // success onSuccess has already dismissed it.
                    progressDialog.dismiss();
                }
            });
        }else {
            // Both buttons only cancel the alert; nothing retries, so the list stays empty until
            // the screen is reopened.
            AlertDialog.Builder alert = new AlertDialog.Builder(MyAllTranscation.this);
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
     * True only for an active network of type wifi or mobile; no active network, or any other
     * type, gives false. It looks at the network type only, not at whether the server can be
     * reached.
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
