package stubserver;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Lets a test make the server fail: POST http://localhost/stub/fail?host=H&count=N answers the
 * next N calls to host H with a 500 (or with the status of an added &code=C, its body plain text),
 * so a screen's error path can be driven.
 */
final class Control implements Route {
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, Integer> codes = new HashMap<>();

    @Override
    public synchronized MockResponse serve(Call call) {
        if (call.is("POST", "localhost", "/stub/fail")) {
            String count = call.query.get("count");
            failures.put(call.query.get("host"), count == null ? 1 : Integer.parseInt(count));
            String code = call.query.get("code");
            codes.put(call.query.get("host"), code == null ? 500 : Integer.parseInt(code));
            return Call.text(200, "ok");
        }
        Integer left = failures.get(call.host);
        if (left == null || left == 0) return null;
        failures.put(call.host, left - 1);
        return Call.text(codes.get(call.host), "failure asked for by a test");
    }
}
