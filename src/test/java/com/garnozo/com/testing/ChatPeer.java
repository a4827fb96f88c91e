/*
 * Acts as a second chat user from the test side. It opens its own WebSocket, turns every text
 * frame into a Map on OkHttp's listener thread and queues it. The test thread then sends numbered
 * commands with call, or waits for pushed events with event. Both go through next, which first
 * searches frames set aside by earlier waits and then polls the queue, setting aside whatever does
 * not match, so an event that arrives while a reply is awaited is not lost. The constructor
 * returns only after the connected frame.
 */
package com.garnozo.com.testing;

import static org.junit.Assert.fail;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The other side of a chat in tests: a second user with its own WebSocket to the replacement chat
 * server, speaking the frames written at the top of io.caltevia.sdk.EventManager.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class ChatPeer implements AutoCloseable {
    private static final Gson GSON = new Gson();
    private final OkHttpClient client = new OkHttpClient();
    // Written by the listener thread and drained by the test thread; the blocking queue is the
    // hand-off between them.
    private final LinkedBlockingQueue<Map> frames = new LinkedBlockingQueue<>();
    private final List<Map> skipped = new ArrayList<>();
    private final WebSocket socket;
    private int requests;

    public ChatPeer(String userId) throws Exception {
        socket = client.newWebSocket(new Request.Builder().url("wss://api.caltevia.io/chat/1.0?app_id=test&user_id="
                + URLEncoder.encode(userId, "UTF-8")).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                frames.add(GSON.fromJson(text, Map.class));
            }
        });
        next(frame -> "connected".equals(frame.get("t")));
    }

    /** Sends a command (d given as key, value, ...) and returns its reply's d; an error reply fails. */
    public Map<String, Object> call(String t, Object... pairs) throws Exception {
        // Gson reads JSON numbers in a raw Map as Double, so the reply's r for request 1 comes
        // back as 1.0; keeping the number as a double lets the match below compare Double with
        // Double.
        final double r = ++requests;
        Map<String, Object> d = new LinkedHashMap<>();
        // An odd number of pairs throws ArrayIndexOutOfBoundsException when the last key has no
        // value.
        for (int i = 0; i < pairs.length; i += 2) d.put((String) pairs[i], pairs[i + 1]);
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("t", t);
        request.put("r", requests);
        request.put("d", d);
        socket.send(GSON.toJson(request));
        Map reply = (Map) next(frame -> Double.valueOf(r).equals(frame.get("r"))).get("d");
        if (reply.get("error") != null) fail(t + " failed: " + reply.get("error"));
        return reply;
    }

    /** The d of the next event of that name. */
    public Map<String, Object> event(String t) throws Exception {
        // Replies carry r and pushed events do not, so a command's reply is never taken for an
        // event.
        return (Map) next(frame -> t.equals(frame.get("t")) && frame.get("r") == null).get("d");
    }

    private Map next(Predicate<Map> wanted) throws Exception {
        for (Iterator<Map> it = skipped.iterator(); it.hasNext(); ) {
            Map frame = it.next();
            if (wanted.test(frame)) {
                it.remove();
                return frame;
            }
        }
        // One ten-second deadline covers the whole wait; Math.max makes the last poll wait zero
        // rather than a negative time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Map frame = frames.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            if (frame == null) fail("no such frame from the chat server in time");
            if (wanted.test(frame)) return frame;
            skipped.add(frame);
        }
    }

    @Override
    public void close() {
        socket.close(1000, null);
        client.dispatcher().executorService().shutdown();
    }
}
