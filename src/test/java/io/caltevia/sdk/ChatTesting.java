/*
 * Test helpers that turn the SDK's asynchronous callbacks into blocking steps. A Box records what
 * a callback delivered, and await and awaitError keep idling the main looper through
 * Stubs.idleUntil until that box is done. connect initialises the SDK with a fixed app id and
 * connects a user through a Box. disconnect repeats until the transport's private webSocket field,
 * read by reflection, is null and the connection state is CLOSED.
 */
package io.caltevia.sdk;

import static org.junit.Assert.assertNull;

import com.garnozo.com.testing.Stubs;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Test helpers for the chat SDK: wait for a callback, connect, and leave the SDK closed. */
public final class ChatTesting {
    private ChatTesting() {
    }

    /** What a callback gave. */
    public static class Box<T> {
        public volatile T value;
        public volatile CalteViaException error;
        public volatile boolean done;

        public void set(T value, CalteViaException error) {
            this.value = value;
            this.error = error;
            // done is written last, after the other volatile fields, so a thread that reads done
            // as true also sees value and error already set.
            done = true;
        }

        public void error(CalteViaException error) {
            set(null, error);
        }
    }

    /** Runs the main looper until the callback came, and returns its value; it must carry no error. */
    public static <T> T await(Box<T> box) throws Exception {
        Stubs.idleUntil(() -> box.done);
        // The message is built only when an error is present, so a failure shows its code and
        // text; with no error the message is null and the assertion passes.
        assertNull(box.error == null ? null : box.error.getErrorCode() + " " + box.error.getMessage(), box.error);
        return box.value;
    }

    /** Runs the main looper until the callback came, and returns its error. */
    public static CalteViaException awaitError(Box<?> box) throws Exception {
        Stubs.idleUntil(() -> box.done);
        return box.error;
    }

    public static User connect(String userId) throws Exception {
        CalteVia.init(RuntimeEnvironment.getApplication(), "YOUR_CALTEVIA_APP_ID");
        Box<User> connected = new Box<>();
        CalteVia.connect(userId, connected::set);
        return await(connected);
    }

    /**
     * Disconnects and waits until the socket has closed (a connect before that would be ignored).
     * A socket another test left half-closed is dropped by a second disconnect.
     */
    public static void disconnect() throws Exception {
        Field socket = TransportManager.class.getDeclaredField("webSocket");
        socket.setAccessible(true);
        for (int attempt = 1; ; attempt++) {
            CalteVia.disconnect(null);
            try {
                Stubs.idleUntil(() -> socket.get(CalteVia.instance.transportManager) == null
                        && CalteVia.getConnectionState() == CalteVia.ConnectionState.CLOSED);
                return;
            } catch (AssertionError e) {
                // After three attempts, the AssertionError from the last wait is passed on to the
                // caller.
                if (attempt == 3) throw e;
            }
        }
    }
}
