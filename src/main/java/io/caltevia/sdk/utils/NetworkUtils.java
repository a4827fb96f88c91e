/*
 * Static helper that cannot be instantiated. It reads the active network from the system
 * ConnectivityManager and reduces it to an int code. A missing manager, no active network or a
 * network that is not connected all count as none.
 */
package io.caltevia.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** The kind of network the device is on: 0 none, 1 Wi-Fi, 2 any other. */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
