/*
 * Sorts each Retrofit call outcome into abstract hooks that subclasses implement. The constructor
 * calls onStart. A 2xx response goes to onResponseSuccess, and a 401 clears the stored settings
 * and restarts the app at the splash screen. Any other status is parsed into an ApiError for
 * onResponseError, and failed calls become an ApiError for onError. onFinish follows every outcome
 * unless the context is null or its activity is finishing, in which case no hook runs.
 */
package com.garnozo.com.helpers;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.garnozo.com.R;
import com.garnozo.com.activities.SplashActivity;
import com.garnozo.com.gsonobjects.ApiError;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public abstract class RetrofitCallback<T> implements Callback<T> {
    private static final String TAG = "com.garnozo.com.helpers.RetrofitCallback";
    private Context context;

    public RetrofitCallback(Context context) {
        this.context = context;
        // Runs while this object is still being constructed, so in a subclass it executes before
        // that subclass's field initializers and constructor body.
        onStart();
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Drops the result entirely, without onFinish, when there is no context or the activity is
        // closing.
        if (context == null) {
            return;
        }
        // If context is AppCompatActivity and it is finishing then return
        if (context instanceof AppCompatActivity && ((AppCompatActivity) context).isFinishing()) {
            return;
        }

        if (response.isSuccessful()) {
            onResponseSuccess(response);
        } else if (response.code() == 401) {
            new GlobalSettings(context).logout();
            logout();
        } else {
            ApiError apiError = parseError(response);
            Log.e("RESPOnse", response + "");

            onResponseError(apiError, response.code());
        }
        onFinish();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (context == null) {
            return;
        }
        // If context is AppCompatActivity and it is finishing then return
        if (context instanceof AppCompatActivity && ((AppCompatActivity) context).isFinishing()) {
            return;
        }
        // onFinish runs before the cancel check, so a cancelled call still ends its progress state
        // but never reaches onError.
        onFinish();
        if (call.isCanceled()) return;

        ApiError error = new ApiError();

        // IOException covers connection and timeout problems; any other throwable gets the generic
        // message.
        if (t instanceof IOException) {
            error.setMessage(context.getString(R.string.api_error_unable_to_connect));
        } else {
            error.setMessage(context.getString(R.string.default_api_error_message));
        }

        onError(error);
    }

    /**
     * The three flags start the splash screen as the root of a fresh task, which clears every
     * activity of the old task from the back stack.
     */
    public void logout() {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private ApiError parseError(Response<?> response) {
        ResponseBody errorBody = response.errorBody();
        Retrofit retrofit = Common.APICommon.getRetrofit();
        ApiError apiError = new ApiError();
        try {
            // A 422 body is read as a map from field name to its messages, e.g. {"email":["already
            // taken"]} yields "already taken". With several fields, HashMap iteration order
            // decides which field's first message is used.
            if (response.code() == 422) {
                Type type = new TypeToken<HashMap<String, ArrayList<String>>>() {
                }.getType();
                Converter<ResponseBody, HashMap<String, ArrayList<String>>> converter = retrofit.responseBodyConverter(type, new Annotation[0]);

                HashMap<String, ArrayList<String>> errors = converter.convert(errorBody);
                Object key = errors.keySet().iterator().next();
                apiError.setMessage(errors.get(key).get(0));
            } else {
                Converter<ResponseBody, ApiError> converter = retrofit.responseBodyConverter(ApiError.class, new Annotation[0]);
                apiError = converter.convert(errorBody);
            }

        } catch (Exception e) {
            // Any parsing problem, including an empty map or list, is only printed, which leaves
            // the message unset so that the default below applies.
            e.printStackTrace();
        }

        // Null or whitespace-only messages are replaced with the generic message, so the hooks get
        // readable text.
        if (apiError.getMessage() == null || apiError.getMessage().trim().length() < 1) {
            apiError.setMessage(context.getString(R.string.default_api_error_message));
        }

        return apiError;
    }

    public abstract void onStart();

    public abstract void onFinish();

    public abstract void onResponseSuccess(Response<T> response);

    public abstract void onResponseError(ApiError error, int statusCode);

    public abstract void onError(ApiError error);
}
