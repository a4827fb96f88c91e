/*
 * Listens for Android connectivity broadcasts and forwards network loss or recovery to the
 * transport manager. It records the current state in a flag that isConnected exposes.
 */
package io.caltevia.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import io.caltevia.sdk.utils.NetworkUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Starts true, so isConnected reports a network until the first broadcast says otherwise.
     */
    private volatile boolean connected = true;


    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Status is read for every broadcast, but only connectivity actions change state.
        int status = NetworkUtils.getConnectivityStatus(context);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // a status of 0 means no network is available
            if (status == 0) {
                // Set first: the socket's close, on another thread, asks it whether to reconnect.
                connected = false;
                CalteVia.instance.transportManager.onNetworkLost();
                Log.d("NetworkChangeReceiver", "Network state changed" + connected);
            } else {
                connected = true;
                CalteVia.instance.transportManager.onNetworkAvailable();
                Log.d("NetworkChangeReceiver", "Network state changed" + connected);
            }
        }
    }

    boolean isConnected() {
        return connected;
    }


}
