/*
 * Sends the Firebase messaging token to the server, and records a success in GlobalSettings so
 * that later calls skip the request until a failure clears that flag.
 */
package com.garnozo.com.helpers;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.garnozo.com.gsonobjects.ApiError;
import com.garnozo.com.gsonobjects.FCMTokenRequest;

import retrofit2.Call;
import retrofit2.Response;

public class CommonApiCalls {

    private static final String TAG = CommonApiCalls.class.getName();

    public void updateTokenApi(final Context context){
        // Returns early when the token is already marked as sent, or when no API token is stored
        // for the authenticated endpoint.
        if (new GlobalSettings(context).getFcmIdUpdated() || new GlobalSettings(context).getApiToken() == null) {
            return;
        }

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Log without exposing the token itself
        Log.d(TAG, "Refreshed token obtained");

        FCMTokenRequest fcmTokenRequest = new FCMTokenRequest(refreshedToken);
        Call<Object> call = Common.APICommon.getInstance().updateFCMToken(fcmTokenRequest, new GlobalSettings(context).getApiToken());
        call.enqueue(new RetrofitCallback<Object>(context) {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResponseSuccess(Response<Object> response) {
                // Marking success makes later calls return at the check above.
                new GlobalSettings(context).setFcmIdUpdated(true);
                Log.d(TAG, "onResponseSuccess: fcm id updated");
            }

            @Override
            public void onResponseError(ApiError data, int statusCode) {
                // Both failure paths clear the flag, so the next call sends the token again.
                new GlobalSettings(context).setFcmIdUpdated(false);
            }

            @Override
            public void onError(ApiError data) {
                new GlobalSettings(context).setFcmIdUpdated(false);
            }
        });

    }
}
