/*
 * Polling helpers for tests. awaitServer retries a TCP connect to local port 80 until it succeeds
 * or a minute passes. failNext posts a control request that makes the server fail a host's next
 * calls. idleUntil runs queued main-looper work and rechecks a condition until it holds or ten
 * seconds pass.
 */
package com.garnozo.com.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Callable;

/** Test helpers for the replacement server that `mvn test` starts (stubs/server). */
public final class Stubs {
    private Stubs() {
    }

    /** Waits until the replacement server accepts connections. */
    public static void awaitServer() throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket socket = new Socket()) {
                // Each try gives up after one second; failures retry every 200 ms, and once past
                // the deadline the last exception is rethrown.
                socket.connect(new InetSocketAddress(InetAddress.getByName("localhost"), 80), 1000);
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
    }

    /** Makes the server answer the next {@code count} calls to {@code host} with a 500. */
    public static void failNext(String host, int count) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://localhost/stub/fail?host=" + host + "&count=" + count).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Closing the empty body sends a POST with no content; getResponseCode below then performs
        // the request.
        c.getOutputStream().close();
        if (c.getResponseCode() != 200) fail("stub control answered " + c.getResponseCode());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Work the SDK posts to the main looper runs only when the test idles it, so the
            // condition is checked after each idle; the sleep gives network threads time to
            // deliver more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            Thread.sleep(20);
        }
    }
}
