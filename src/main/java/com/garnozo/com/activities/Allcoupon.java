package com.garnozo.com.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.garnozo.com.ConstApi;
import com.garnozo.com.Model.CouponsModel;
import com.garnozo.com.R;
import com.garnozo.com.adapters.CouponAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every coupon, opened from PaymentPage's coupon sheet with the fee as "amt"; applying one
 * (CouponAdapter) sets it on PaymentPage and closes this screen.
 */
public class Allcoupon extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_third);
        final ListView couponList = findViewById(R.id.lisdata);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        RequestParams params = new RequestParams();
        params.put("request_for", "couponslist");
        new AsyncHttpClient().get(ConstApi.Baseurl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ArrayList<CouponsModel> coupons = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject item = response.getJSONObject(String.valueOf(i));
                        CouponsModel coupon = new CouponsModel();
                        coupon.setCode(item.getString("code"));
                        coupon.setType(item.getString("type"));
                        coupon.setDescription(item.getString("description"));
                        coupon.setAmt(item.getString("amt"));
                        coupons.add(coupon);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                couponList.setAdapter(new CouponAdapter(Allcoupon.this, Allcoupon.this, coupons,
                        getIntent().getStringExtra("amt")));
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }
}
