/*
 * Persists the signed-in user's session and a few app flags as key-value pairs in a private
 * SharedPreferences file named "settings". Each setter opens its own editor and writes one key.
 * Most setters use apply(), which updates the in-memory values at once and writes to disk in the
 * background. The points, location and version setters use commit(), which writes synchronously.
 * Getters return a fixed default when a key was never written: null for most strings, 0 for ints,
 * false for booleans.
 */
package com.garnozo.com.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public final class GlobalSettings {
    private SharedPreferences sharedPreferences;
    private Context context;

    public GlobalSettings(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Signing out wipes every key in the file, so the tour and FCM flags reset along with the
     * token and the user data.
     */
    public void logout() {
        clearAll();
    }

    private void clearAll() {
        this.sharedPreferences.edit().clear().apply();
    }

    public void setApiToken(String token) {
        sharedPreferences.edit().putString("api_token", token).apply();
    }

    public String getApiToken() {
        return sharedPreferences.getString("api_token", null);
    }

    public void setUserName(String userName) {
        sharedPreferences.edit().putString("user_name", userName).apply();
    }

    public String getUserName() {
        return sharedPreferences.getString("user_name", null);
    }

    /**
     * Writes the two keys in two separate applied edits rather than one; a null value removes that
     * key instead of storing null.
     */
    public void setEmailPhone(String email, String phone) {
        sharedPreferences.edit().putString("user_email", email).apply();

        sharedPreferences.edit().putString("user_phone", phone).apply();


    }

    public String getEmail() {
        return sharedPreferences.getString("user_email", null);
    }

    public String getPhone() {
        return sharedPreferences.getString("user_phone", null);
    }

    public void setUserId(int userId) {
        sharedPreferences.edit().putInt("user_id", userId).apply();
    }

    /**
     * Returns 0 when no id has been stored, so callers cannot tell an unset id from a stored 0.
     */
    public int getUserId() {
        return sharedPreferences.getInt("user_id", 0);
    }

    public boolean getFcmIdUpdated() {
        return sharedPreferences.getBoolean("fcm_id_updated", false);
    }

    public void setFcmIdUpdated(boolean value) {
        sharedPreferences.edit().putBoolean("fcm_id_updated", value).apply();
    }

    public boolean isTourShown() {
        return sharedPreferences.getBoolean("tour_shown", false);
    }

    public void setTourShown(boolean value) {
        sharedPreferences.edit().putBoolean("tour_shown", value).apply();
    }

    public int getTotalPoints() {
        return sharedPreferences.getInt("app_share_points", 0);
    }

    public void setTotalPoints(int value) {
        sharedPreferences.edit().putInt("app_share_points", value).commit();
    }

    /**
     * Falls back to a fixed city name when no location has been stored.
     */
    public String getUserLocation() {
        return sharedPreferences.getString("user_location", "Jaipur");
    }

    public void setUserLocation(String location) {
        sharedPreferences.edit().putString("user_location", location).commit();
    }

    public void setAppVersionFromApi(String value) {
        sharedPreferences.edit().putString("application_version", value).commit();
    }
    /**
     * Returns an empty string, not null, when no version has been stored.
     */
    public String getAppVersionFromApi() {
        return  sharedPreferences.getString("application_version", "");
    }
}
