package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * Emergency services: GET https://api.health-directory.example/v4/{type}/{city} answers that
 * type's records (data/emergencies.json) for that city, an empty array for a city it has none for.
 */
final class EmergencyRoutes implements Route {
    @Override
    public MockResponse serve(Call call) throws Exception {
        if (!call.host.equals("api.health-directory.example") || !call.segment(0).equals("v4")
                || call.segments.size() != 3 || !call.method.equals("GET")) {
            return null;
        }
        JsonObject all = Call.data("emergencies.json").getAsJsonObject();
        if (!all.has(call.segment(1))) return Call.text(404, "unknown service type");
        JsonArray found = new JsonArray();
        for (JsonElement record : all.getAsJsonArray(call.segment(1))) {
            if (record.getAsJsonObject().get("city").getAsString().equalsIgnoreCase(call.segment(2))) {
                found.add(record);
            }
        }
        return Call.json(found);
    }
}
