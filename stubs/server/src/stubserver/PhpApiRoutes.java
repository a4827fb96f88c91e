package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stands in for the app's PHP API: GET {host}/api.php?request_for=...&... on every host the app
 * names it on (ConstApi.Baseurl, https://health-api.example, api.example, ...), dispatching on
 * request_for, plus POST https://api.health-api.example/v4/appointment (the consultation payment's
 * booking, taken over TLS only), which adds to the same appointments. One in-memory store, seeded from
 * data/php-api.json. Lists answer in the object-keyed form the screens parse: {"0": {...}, ...}.
 * For tests: GET http://localhost/stub/php-api/video_request?rid=R answers the stored request.
 */
final class PhpApiRoutes implements Route {
    private JsonObject store;

    @Override
    public synchronized MockResponse serve(Call call) throws Exception {
        boolean booking = call.is("POST", "api.health-api.example", "/v4/appointment") && call.request.getHandshake() != null;
        boolean peek = call.is("GET", "localhost", "/stub/php-api/video_request");
        if (!booking && !peek && !call.path.equals("/api.php")) return null;
        if (store == null) store = Call.data("php-api.json").getAsJsonObject();
        if (booking) return Call.json(add("appointments", call.form()));
        Map<String, String> q = call.query;
        if (peek) {
            JsonObject request = first("video_requests", "rid", q.get("rid"));
            return request == null ? Call.text(404, "no such request") : Call.json(request);
        }

        String requestFor = String.valueOf(q.get("request_for"));
        switch (requestFor) {
            case "get_appoinment_user":
                return Call.json(keyed("appointments", "user_id", q.get("user_id"), false));
            case "myalltranscation":
                return Call.json(keyed("transactions", "user_id", q.get("user_id"), false));
            case "get_notification_user":
                return Call.json(keyed("notifications", "user_id", q.get("user_id"), false));
            case "get_prescription":
                return Call.json(keyed("prescriptions", "booking_id", q.get("booking_id"), true));
            case "get_general_advice":
                return Call.json(keyed("advice", "booking_id", q.get("booking_id"), true));
            case "request_video_call": {
                JsonObject request = add("video_requests", q);
                request.remove("request_for");
                return Call.json(success("1"));
            }
            case "video_req_update_cancel": {
                JsonObject request = first("video_requests", "rid", q.get("rid"));
                if (request == null) return Call.json(success("0"));
                request.addProperty("status", q.get("status"));
                return Call.json(success("1"));
            }
            default:
                return Call.text(404, "unknown request_for " + requestFor);
        }
    }

    /** The records of a list whose field equals value, under "0", "1", ...; with success if asked. */
    private JsonObject keyed(String list, String field, String value, boolean withSuccess) {
        JsonObject out = new JsonObject();
        int n = 0;
        for (JsonElement e : store.getAsJsonArray(list)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) out.add(String.valueOf(n++), e);
        }
        if (withSuccess) out.addProperty("success", n > 0 ? "1" : "0");
        return out;
    }

    private JsonObject first(String list, String field, String value) {
        for (JsonElement e : store.getAsJsonArray(list)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Stores the values as a new record of the list, with an id and the times a server sets. */
    private JsonObject add(String list, Map<String, String> values) {
        JsonObject record = new JsonObject();
        for (Map.Entry<String, String> v : values.entrySet()) record.addProperty(v.getKey(), v.getValue());
        if (!record.has("id")) record.addProperty("id", String.valueOf(store.getAsJsonArray(list).size() + 1));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        record.addProperty("created_at", now);
        record.addProperty("updated_at", now);
        store.getAsJsonArray(list).add(record);
        return record;
    }

    /** For the routes that share this store: the records of a list whose field equals value. */
    synchronized JsonObject records(String list, String field, String value) throws Exception {
        if (store == null) store = Call.data("php-api.json").getAsJsonObject();
        return keyed(list, field, value, false);
    }

    /** For the routes that share this store: adds a record to a list. */
    synchronized JsonObject insert(String list, Map<String, String> values) throws Exception {
        if (store == null) store = Call.data("php-api.json").getAsJsonObject();
        return add(list, values);
    }

    private static JsonObject success(String value) {
        JsonObject out = new JsonObject();
        out.addProperty("success", value);
        return out;
    }
}
