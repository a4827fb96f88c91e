package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** One request as the routes see it: host, path segments, query and form values. */
final class Call {
    static final Gson GSON = new Gson();

    final RecordedRequest request;
    final String method;
    final String host;
    final String path;
    final List<String> segments;
    final Map<String, String> query;
    final String body;
    final byte[] bytes;

    Call(RecordedRequest request) {
        this.request = request;
        method = request.getMethod();
        String h = request.getHeader("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
        String target = request.getPath() == null ? "/" : request.getPath();
        int q = target.indexOf('?');
        path = decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"));
        segments = Arrays.asList(path.replaceFirst("^/", "").split("/", -1));
        query = parseForm(q < 0 ? "" : target.substring(q + 1));
        bytes = request.getBody().readByteArray();
        body = new String(bytes, StandardCharsets.UTF_8);
    }

    boolean is(String method, String host, String path) {
        return this.method.equals(method) && this.host.equals(host) && this.path.equals(path);
    }

    /** Segment i of the path, "" where there is none. */
    String segment(int i) {
        return i < segments.size() ? segments.get(i) : "";
    }

    /** The values of a url-encoded form body. */
    Map<String, String> form() {
        return parseForm(body);
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            values.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return values;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static MockResponse json(int code, Object value) {
        String text = value instanceof JsonElement || !(value instanceof String) ? GSON.toJson(value) : (String) value;
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(text);
    }

    static MockResponse json(Object value) {
        return json(200, value);
    }

    static MockResponse text(int code, String text) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "text/plain; charset=utf-8").setBody(text);
    }

    /** A data file of stubs/server/data/, parsed. */
    static JsonElement data(String name) throws IOException {
        String dir = System.getProperty("stub.data", "stubs/server/data");
        try (Reader in = Files.newBufferedReader(Paths.get(dir, name), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in);
        }
    }
}
