package com.garnozo.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garnozo.com.R;
import com.garnozo.com.gsonobjects.ApiError;
import com.garnozo.com.gsonobjects.OpeningResponse;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.helpers.RetrofitCallback;

import retrofit2.Response;

/**
 * The launcher: asks first-api for the opening data, keeps the application version it names,
 * then shows the walkthrough on the first run and the home screen after it.
 */
public class SplashActivity extends AppCompatActivity {

    private OpeningResponse openingResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        final GlobalSettings settings = new GlobalSettings(this);
        Common.APICommon.getInstance().getOpeningApi(settings.getApiToken())
                .enqueue(new RetrofitCallback<OpeningResponse>(this) {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResponseSuccess(Response<OpeningResponse> response) {
                        openingResponse = response.body();
                        if (openingResponse != null) {
                            settings.setAppVersionFromApi(openingResponse.getApplication_version());
                        }
                        openNext();
                    }

                    @Override
                    public void onResponseError(ApiError error, int statusCode) {
                        openNext();
                    }

                    @Override
                    public void onError(ApiError error) {
                        openNext();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    private void openNext() {
        Class<?> next = new GlobalSettings(this).isTourShown() ? HomeActivity.class : WalkThroughActivity.class;
        startActivity(new Intent(this, next).putExtra("opening_data", openingResponse));
        finish();
    }
}
