package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * Diagnostic centres (data/diagnostics.json): GET http://api.vendor.example/v4/diagnostics/{city}
 * answers the centres of that city, GET /v4/dtests/{centreId} the tests of that centre.
 */
final class DiagnosticRoutes implements Route {
    @Override
    public MockResponse serve(Call call) throws Exception {
        if (!call.host.equals("api.vendor.example") || !call.method.equals("GET")
                || !call.segment(0).equals("v4") || call.segments.size() != 3) {
            return null;
        }
        String kind = call.segment(1);
        if (!kind.equals("diagnostics") && !kind.equals("dtests")) return null;
        JsonObject all = Call.data("diagnostics.json").getAsJsonObject();
        String list = kind.equals("diagnostics") ? "centres" : "tests";
        String key = kind.equals("diagnostics") ? "city" : "center_id";
        JsonArray found = new JsonArray();
        for (JsonElement record : all.getAsJsonArray(list)) {
            if (record.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(call.segment(2))) {
                found.add(record);
            }
        }
        return Call.json(found);
    }
}
