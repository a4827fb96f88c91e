/*
 * Runs an action only once the user is signed in. The constructor calls onLogin at once when a
 * token is stored; otherwise it shows a toast and opens the login screen for a result. The host
 * activity must forward its own result to onActivityResult so that onLogin fires after a
 * successful login.
 */
package com.garnozo.com.helpers;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.garnozo.com.R;
import com.garnozo.com.activities.LoginActivity;

public class LoginRequiredListener {
    private ResultListener mResultListener;

    public LoginRequiredListener(Activity activity, ResultListener resultListener) {

        this.mResultListener = resultListener;

        String apiToken = new GlobalSettings(activity).getApiToken();

        if (apiToken != null) {
            mResultListener.onLogin();
        } else {
            Toast.makeText(activity, R.string.login_toast_message, Toast.LENGTH_SHORT).show();
            // The request code must match the check in onActivityResult.
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), Common.RequestCodes.LOGIN_STATUS_CHANGE);
        }
    }

    /**
     * Takes the result code first, the reverse of Activity.onActivityResult's order; a cancelled
     * login never calls onLogin.
     */
    public void onActivityResult(int resultCode, int requestCode) {
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == Common.RequestCodes.LOGIN_STATUS_CHANGE) {
            mResultListener.onLogin();
        }
    }

    public interface ResultListener {
        void onLogin();
    }
}
