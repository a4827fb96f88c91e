package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;

/**
 * Medicine search of the reminders: GET https://api.medsearch.example/v4/searchmed/{text} answers
 * the medicines of data/medicines.json ([{name, type, id}]) whose name holds the text, ignoring
 * case; an empty array when none does.
 */
final class ReminderRoutes implements Route {
    @Override
    public MockResponse serve(Call call) throws Exception {
        if (!call.host.equals("api.medsearch.example") || !call.method.equals("GET")
                || call.segments.size() != 3 || !call.segment(0).equals("v4") || !call.segment(1).equals("searchmed")) {
            return null;
        }
        String text = call.segment(2).toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement medicine : Call.data("medicines.json").getAsJsonArray()) {
            if (medicine.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                found.add(medicine);
            }
        }
        return Call.json(found);
    }
}
