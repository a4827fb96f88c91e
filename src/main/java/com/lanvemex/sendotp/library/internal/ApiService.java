/*
 * Makes blocking HTTP POSTs of JSON bodies to the code service. generate and verify build the body
 * from the country code and phone number, adding the app's name or the typed code. Both then share
 * post, which writes the body, reads the reply through read, optionally logs it and parses it as
 * JSON. Callers must be off the main thread and must handle the exceptions, which carry the
 * service's message when the status is not 200.
 */
package com.lanvemex.sendotp.library.internal;

import android.content.Context;
import android.util.Log;

import com.lanvemex.sendotp.library.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SMS code service's two calls, made on the calling thread: generate sends a code to the phone,
 * verify checks one. Both post JSON and read a JSON answer; any answer but 200 is an IOException
 * carrying the service's message.
 */
public class ApiService {
    private static final String TAG = "SendOtpApi";
    static final String BASE_URL = "https://api.otp-sms.example/v1/";

    private final Context context;
    private final boolean showLogs;

    public ApiService(Context context, Boolean showLogs) {
        this.context = context;
        // A null flag counts as false.
        this.showLogs = showLogs != null && showLogs;
    }

    public JSONObject generate(String countryCode, String phoneNumber) throws Exception {
        JSONObject body = new JSONObject()
                .put("countryCode", countryCode)
                .put("mobileNumber", phoneNumber)
                .put("appName", context.getString(R.string.app_name));
        return post("generateOTP", body);
    }

    public JSONObject verify(String countryCode, String phoneNumber, String code) throws Exception {
        JSONObject body = new JSONObject()
                .put("countryCode", countryCode)
                .put("mobileNumber", phoneNumber)
                .put("oneTimePassword", code);
        return post("verifyOTP", body);
    }

    private JSONObject post(String path, JSONObject body) throws Exception {
        // The command name is appended to the base address.
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // If connecting or waiting for data takes longer than 30 seconds, a
            // SocketTimeoutException is thrown.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json");
            // Closing the stream ends the request body before the status is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // For status 400 and up the body is on the error stream, and getInputStream would
            // throw instead. getErrorStream may return null, which read turns into an empty
            // string.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = read(in);
            if (showLogs) Log.d(TAG, path + " " + code + " " + text);
            // An empty body gives an empty object, and a body that is not JSON throws
            // JSONException.
            JSONObject answer = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            if (code != 200) {
                // For example, a 401 whose body has no message gives "HTTP 401". A 201 also counts
                // as a failure.
                throw new IOException(answer.optString("message", "HTTP " + code));
            }
            return answer;
        } finally {
            // Runs on every path, including when an exception is thrown.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop; the bytes are decoded as
        // UTF-8 only once all of them are in.
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
