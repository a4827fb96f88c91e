package io.caltevia.sdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Open channel. Instances built from server maps are kept in a process-wide cache keyed by channel
 * id, which get() reads before asking the server.
 */
public final class OpenChannel extends BaseChannel {
    private int participantCount;
    private static ConcurrentHashMap<String, OpenChannel> channelCache = new ConcurrentHashMap<>();

    protected OpenChannel(Map channelMap) {
        super(channelMap);
        List<Map> participantList = (List<Map>) channelMap.get("participants");
        // Only a Double is accepted, which is the type numbers take when parsed into a Map. A
        // missing key or any other type gives a count of 0.
        participantCount = channelMap.get("participants_count") instanceof Double ? ((Double) channelMap.get("participants_count")).intValue() : 0;
    }

    /**
     * Create a new open channel with the given name.
     * @param name Name of the channel
     * @param listener Listener when the channel is created.
     */
    public static void create(String name, CreateListener listener) {
        // When the socket is open, send() removes the listener under "l", registers it against the
        // request id, and sends the rest.
        HashMap event = new HashMap();
        event.put("t", "open_channels.create");
        HashMap payload = new HashMap();
        payload.put("name", name);
        event.put("d", payload);
        event.put("l", listener);

        CalteVia.instance.transportManager.send(event);
    }

    /**
     * Get an open channel with the channelID.
     * @param channelID ID of the channel to get.
     * @param listener Result listener.
     */
    public static void get(String channelID, GetListener listener) {
        // A cache hit calls the listener at once on the caller's thread, with a null error. A miss
        // sends a request and passes the listener along with it.
        if (channelCache.containsKey(channelID)) {
            listener.onResult(channelCache.get(channelID), null);
        } else {
            getFromServer(channelID, listener);
        }
    }

    protected static void getFromServer(String channelID, GetListener listener) {
        HashMap event = new HashMap();
        event.put("t", "open_channels.get");
        HashMap payload = new HashMap();
        payload.put("id", channelID);
        event.put("d", payload);
        event.put("l", listener);

        CalteVia.instance.transportManager.send(event);
    }

    /**
     * Replaces any cached channel with the same id, so later get() calls return the newest copy.
     */
    static void cacheChannel(Map channelMap) {
        OpenChannel channel = new OpenChannel(channelMap);
        channelCache.put(channel.getId(), channel);
    }

    /**
     * Join an open channel.
     *
     * @param listener Result listener.
     */
    public void join(JoinListener listener) {
        HashMap event = new HashMap();
        event.put("t", "open_channels.join");
        HashMap payload = new HashMap();
        payload.put("id", this.id);
        event.put("d", payload);
        event.put("l", listener);

        CalteVia.instance.transportManager.send(event);
    }


    public interface GetListener {
        public void onResult(OpenChannel channel, CalteViaException e);
    }

    public static interface JoinListener {
        public void onResult(CalteViaException e);
    }

    /**
     * Creates OpenChannelListQuery which will be used to get list of open channel
     * @return instance of OpenChannelListQuery
     */
    public static OpenChannelListQuery createOpenChannelListQuery() {
        return new OpenChannelListQuery();
    }

    /**
     * After this, every get() goes to the server until channels are cached again.
     */
    public static void purgeCache() {
        channelCache.clear();
    }
}
