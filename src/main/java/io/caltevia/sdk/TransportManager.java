/*
 * Keeps one OkHttp web socket to the chat server and routes outgoing events through send, which
 * numbers each request and files its listener under "r_" plus that number so replies can find it.
 * Incoming text frames are parsed as ChatMessage and passed to the event manager. Connection state
 * lives on the CalteVia object. Close and failure callbacks share retryConnection, and
 * callNetworkListener notifies connection listeners once for each pending network change.
 */
package io.caltevia.sdk;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class TransportManager {
    /**
     * Read only by the constructor, which hands it to the heartbeat scheduler; changing it later
     * has no effect.
     */
    private Integer heartbeatInterval = 60;
    private OkHttpClient httpClient;
    private WebSocket webSocket;
    private String host = "api.caltevia.io";
    private String port = "443";
    private String scheme = "wss";
    private Gson gson = new Gson();
    private CalteVia calteVia;
    private String userId;
    private String accessToken;
    /**
     * Grows by one for each event sent while open; the first sent event gets 1.
     */
    private Integer requestId = 0;
    /**
     * Maps "r_<requestId>" to the listener taken out of the event; for example the third sent
     * event files its listener under "r_3".
     */
    protected java.util.HashMap listeners = new HashMap();
    private HeartbeatScheduler heartbeatScheduler;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Events sent while CONNECTING wait here with their listener still inside; a failure that is
     * not retried clears the list.
     */
    protected List<Map> unsentMessages = new ArrayList<>();
    protected HashMap<String, String> listenersType = new HashMap<>();
    /**
     * Set by network changes so that the next callNetworkListener call notifies listeners; calls
     * made while it is false do nothing.
     */
    private boolean listenerPending;
    private CalteVia.DisconnectListener disconnectListener;
    /**
     * Close and failure counts are kept apart, each driving its own retry delay, and both reset to
     * zero when a socket opens.
     */
    private int closeAttempts;
    private int failureAttempts;

    TransportManager(CalteVia calteVia) {
        this.calteVia = calteVia;
        this.heartbeatScheduler = new HeartbeatScheduler(this.heartbeatInterval, this.calteVia);
    }


    /**
     * Until this runs, networkChangeReceiver is null and retryConnection never schedules a
     * reconnect.
     */
    public void init(Context context) {
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkChangeReceiver, filter);
    }

    /**
     * The socket is cleared first so that connect() does not return early on its non-null check.
     * Reconnection happens only when the client has not disconnected, the network receiver reports
     * a connection, attempts are under 1000, and auto-reconnect is on. The first attempt goes at
     * once; each later one waits, CONNECTING, a second longer, at most half a minute, unless a
     * disconnect comes first. Otherwise this returns false and the caller notifies listeners.
     */
    private boolean retryConnection(int attempts) {
        webSocket = null;
        calteVia.setConnectionState(CalteVia.ConnectionState.CLOSED);
        heartbeatScheduler.stopHeartBeat();
        // Try to reconnect OR emit event to client for it to handle reconnection
        if (!calteVia.isDisconnected() && (networkChangeReceiver != null && networkChangeReceiver.isConnected()) && attempts < 1000 && CalteVia.isAutoReconnectEnabled()) {
            calteVia.setConnectionState(CalteVia.ConnectionState.CONNECTING);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (calteVia.getConnectionState() == CalteVia.ConnectionState.CONNECTING) {
                        connect(userId, accessToken);
                    }
                }
            }, Math.min(attempts - 1, 30) * 1000L);
            return true;
        }
        return false;
    }

    /** Set internal host url
     * @protected
     * @ignore */
    protected void setHost(String host) {
        if (!host.equals("api.caltevia.io") && !host.equals("api-staging.caltevia.io")) {
            this.scheme = "ws";
        }
        this.host = host;
    }

    protected void setPort(String port) {
        this.port = port;
    }

    public void connect(String userId) {
        connect(userId, null);
    }

    public void connect(String userId, String accessToken) {
        // An existing socket, open or still connecting, makes this a no-op, so webSocket must be
        // cleared before a reconnect.
        if (this.webSocket != null) {
            return;
        }

        this.userId = userId;
        this.accessToken = accessToken;
        System.out.println("USER ID : " + userId);
        httpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).build();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme)
                .encodedAuthority(host + ":" + port)
                .appendPath("chat")
                .appendPath("1.0")
                .appendQueryParameter("app_id", calteVia.getApp().getId())
                .appendQueryParameter("user_id", userId);

        if (accessToken != null) {
            builder.appendQueryParameter("access_token", accessToken);
        }

        String url = builder.build().toString();

        Request request = new Request.Builder().url(url).build();
        SocketListener socketListener = new SocketListener(this.calteVia);
        webSocket = httpClient.newWebSocket(request, socketListener);
        calteVia.setConnectionState(CalteVia.ConnectionState.CONNECTING);
    }

    protected void disconnect(CalteVia.DisconnectListener listener) {
        disconnectListener = listener;
        calteVia.setConnectionState(CalteVia.ConnectionState.CLOSING);
        if (webSocket != null) {
            // OkHttp's close returns false when the socket is already closing or closed; only then
            // is the reference dropped here, otherwise onClosed drops it through retryConnection.
            if (!webSocket.close(1000, "Normal Closure")) {
                webSocket = null;
                heartbeatScheduler.stopHeartBeat();
            }
        }
        // The state becomes CLOSED at once, so a retry already scheduled finds it is no longer
        // CONNECTING and skips connecting.
        calteVia.setConnectionState(CalteVia.ConnectionState.CLOSED);
        callNetworkListener(false);
        if (listener != null) {
            // Called on the caller's thread, with null, before the socket has finished closing.
            listener.onDisconnected(null);
        }
    }

    public void send(Map event) {
        try {
            // The heartbeat stops on every call and restarts only after a frame goes out while
            // open.
            heartbeatScheduler.stopHeartBeat();
            if (calteVia.getConnectionState() == CalteVia.ConnectionState.CONNECTING) {
                // Queued events keep their "l" entry and get no request number yet.
                unsentMessages.add(event);
            } else if (calteVia.getConnectionState() == CalteVia.ConnectionState.OPEN && webSocket != null) {
                requestId += 1;
                event.put("r", requestId);
                // The listener and its type are moved into the lookup maps so they are not
                // serialised into the frame.
                if (event.get("l") != null) {
                    listeners.put("r_" + requestId, event.get("l"));
                    event.remove("l");
                }
                if (event.get("l_type") != null) {
                    listenersType.put("r_" + requestId, (String) event.get("l_type"));
                    event.remove("l_type");
                }
                Log.d("WS Sending", gson.toJson(event));
                if (webSocket != null) {
                    webSocket.send(gson.toJson(event));
                }
                heartbeatScheduler.startHeartBeat();
            } else {
                // In CLOSED or CLOSING the event is only logged; neither it nor its listener is
                // kept.
                Log.e("WS Sending", gson.toJson(event));
            }

        } catch (Exception e) {
            // Any exception, from Gson or the socket, is printed and not rethrown, so the caller
            // sees no error.
            e.printStackTrace();
        }
    }

    public void authenticate() {
    }

    public void scheduleHeartbeat() {
        heartbeatScheduler.startHeartBeat();
    }

    void onNetworkAvailable() {
        // Marks a notification as due, then connects only if no socket exists.
        listenerPending = true;
        if (webSocket == null) {
            connect(userId, accessToken);
        }
    }

    void onNetworkLost() {
        // Passes on the listener saved by the last disconnect call, which may be null.
        listenerPending = true;
        disconnect(disconnectListener);
    }


    private final class SocketListener extends WebSocketListener {
        private CalteVia calteVia;

        SocketListener(CalteVia calteVia) {
            this.calteVia = calteVia;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            java.util.HashMap map = new java.util.HashMap();
            map.put("id", "1");
            // A successful open resets both counters, so the next drop retries with no delay.
            closeAttempts = 0;
            failureAttempts = 0;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Log.d("WS Receiving", text);
            ChatMessage message = gson.fromJson(text, ChatMessage.class);
            calteVia.getEventManager().handleMessage(message);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            System.out.println("Receiving bytes : " + bytes.hex());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            calteVia.setConnectionState(CalteVia.ConnectionState.CLOSING);
            // Answers the server's close with a normal close code, after which OkHttp reports
            // onClosed.
            webSocket.close(1000, null);
            System.out.println("Closing : " + code + " / " + reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            closeAttempts++;
            // When no retry is scheduled, listeners hear of the disconnect; unlike the failure
            // path, queued events are kept.
            if (!retryConnection(closeAttempts)) {
                callNetworkListener(false);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            failureAttempts++;
            System.out.println("WS Error : " + t.getMessage() + t.getStackTrace());
            if (!retryConnection(failureAttempts)) {
                callNetworkListener(false);
                unsentMessages.clear();
            }
        }
    }

    protected void callNetworkListener(final boolean connected) {
        // Nothing is reported unless a network change set the flag; reporting clears it, so one
        // change yields one round of calls.
        if (listenerPending) {
            if (connected) {
                // Only a true result marks the connection OPEN here; false leaves the state as the
                // caller set it.
                calteVia.setConnectionState(CalteVia.ConnectionState.OPEN);
            }
            listenerPending = false;
            for (final Map.Entry<String, CalteVia.ConnectionListener> entry : CalteVia.instance.getConnectionListenersMap().entrySet()) {
                CalteVia.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        entry.getValue().onConnectionChanged(connected);
                    }
                });
            }
        }
    }
}
