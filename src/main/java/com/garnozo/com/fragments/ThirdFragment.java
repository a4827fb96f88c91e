/*
 * Fetches a coupon list over HTTP each time the view is created and shows it in a ListView through
 * TabCouponAdapter. A progress dialog that cannot be cancelled is shown when the request starts.
 * It is dismissed on success, failure, finish and view destruction, so it closes however the
 * request ends. The coupons list is a field that lasts as long as the fragment, so it is cleared
 * at each request start and filled again on success.
 */
package com.garnozo.com.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.garnozo.com.Model.CouponsModel;
import com.garnozo.com.R;
import com.garnozo.com.adapters.TabCouponAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdFragment extends Fragment {
    ListView couponListView;
    View rootView;
    ProgressDialog progressDialog;
    /**
     * Can outlive the view, which is why onStart clears it before a new request.
     */
    ArrayList<CouponsModel> coupons = new ArrayList<>();
    ImageView backButton;

    public ThirdFragment() {
    }

    public static ThirdFragment newInstance() {

        return new ThirdFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_third, container, false);
        couponListView = rootView.findViewById(R.id.lisdata);
        backButton = rootView.findViewById(R.id.back);
        // Not cancelable, so it blocks the screen until the request ends, however it ends, or the
        // screen goes.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait....");
        progressDialog.setCancelable(false);
        AsyncHttpClient client = new AsyncHttpClient();
        // The request is asynchronous, so the view is returned empty and the list is filled later.
        client.get("http://coupons-api.example/api.php?request_for=couponslist", null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                progressDialog.show();

                // Without this, a view built again from the back stack would add a second copy of
                // every coupon.
                coupons.clear();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // a screen left before the answer has closed the dialog and has no list to fill
                if (getView() == null) return;
                progressDialog.dismiss();
                // The response is an object keyed by index: "0", "1", ...
                for (int i = 0; i < response.length(); i++) {
                    try {
                        String code = response.getJSONObject(String.valueOf(i)).getString("code");
                        String type = response.getJSONObject(String.valueOf(i)).getString("type");
                        String desc = response.getJSONObject(String.valueOf(i)).getString("description");
                        String amt = response.getJSONObject(String.valueOf(i)).getString("amt");
                        CouponsModel couponsModel = new CouponsModel();
                        couponsModel.setCode(code);
                        couponsModel.setType(type);
                        couponsModel.setDescription(desc);
                        couponsModel.setAmt(amt);
                        coupons.add(couponsModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A new adapter is built over the whole list after the loop, so it sees every
                // parsed coupon at once.
                TabCouponAdapter adapter = new TabCouponAdapter(getActivity(), getContext(), coupons, "500");
                couponListView.setAdapter(adapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();

            }

            @Override
            public void onFinish() {
                // Runs after success or failure, including when onSuccess returned early because
                // the view was gone.
                progressDialog.dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dialog if the view goes while the request is still running.
        progressDialog.dismiss();
    }
}
