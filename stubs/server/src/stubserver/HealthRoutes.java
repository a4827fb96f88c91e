package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Doctors, hospitals, procedures, insurance and consultations (data/health.json):
 * - GET {api.clinicfeed.example, api.clinic.example}/v4/{doctor|hospital}incitymodel/{city}: that
 *   city's doctors or hospitals; GET api.clinicfeed.example/v4/{doctor|hospital}/{id}: one of them;
 * - GET /v4/procedure/{id} on api.clinic-service, api.clinic-portal and api.clinic-lookup: the
 *   procedure's description, pre_procedure, post_procedure and more_info;
 * - GET api.clinic-lookup.example/v4/search/{text}: hospitals, doctors and procedures whose name
 *   holds the text ({name, type, id}); /v4/hospital/{id}: one hospital;
 * - GET api.medsearch.example/v4/procedure: every procedure name; /v4/dtestsbyname/{text}: the
 *   diagnostic tests of data/diagnostics.json (every centre and city) whose name holds the text,
 *   with their centre's city and state;
 * - GET api.health-provider.example/v4/insurance: the insurers; /v4/iplans/{id}: their plans;
 * - POST api.appointments.example/v4/appointment: stores a booking (form fields as sent) with
 *   the PHP API's appointments (PhpApiRoutes, which takes the payment's bookings on
 *   api.health-api.example); GET api.clinic-portal.example/v4/appointment/{user}: that user's;
 * - the PHP API (health-api.example/api.php) request_for = get_doctor_list (online doctors of a
 *   category) and get_doctor_list_offline (the others), check_appoinment (has the user booked),
 *   getwalletamt (every user's: 0 without a seeded one), check_code (a coupon of data/home.json's
 *   list), request_for_chat (kept) and insert_my_transcation (added to the PHP API's
 *   transactions); the objects are keyed "0", "1", ... as the app reads them. Listed before
 *   PhpApiRoutes, which answers the other request_for;
 * - GET /images/NAME (and health-provider.example/newapp/NAME): a plain placeholder image.
 */
final class HealthRoutes implements Route {
    private static final List<String> PROCEDURE_HOSTS = Arrays.asList(
            "api.clinic-service.example", "api.clinic-portal.example", "api.clinic-lookup.example");
    private static final List<String> CITY_HOSTS = Arrays.asList("api.clinicfeed.example", "api.clinic.example");
    private static final List<String> IMAGE_HOSTS = Arrays.asList(
            "api.clinicfeed.example", "api.health-provider.example", "health-provider.example");

    private final PhpApiRoutes phpApi;
    private final List<Map<String, String>> chatRequests = new ArrayList<>();

    HealthRoutes(PhpApiRoutes phpApi) {
        this.phpApi = phpApi;
    }

    @Override
    public synchronized MockResponse serve(Call call) throws Exception {
        JsonObject data = Call.data("health.json").getAsJsonObject();
        if (call.method.equals("GET") && IMAGE_HOSTS.contains(call.host)
                && (call.segment(0).equals("images") || call.segment(0).equals("newapp"))) {
            return image(call.path);
        }
        if (call.is("POST", "api.appointments.example", "/v4/appointment")) {
            phpApi.insert("appointments", call.form());
            return Call.text(200, "");
        }
        if (call.host.equals("health-api.example") && call.path.equals("/api.php")) return php(call, data);
        if (!call.method.equals("GET") || !call.segment(0).equals("v4")) return null;
        String kind = call.segment(1), arg = call.segment(2);
        int size = call.segments.size();

        if (call.host.equals("api.clinic-portal.example") && kind.equals("appointment") && size == 3) {
            JsonArray bookings = new JsonArray();
            for (Map.Entry<String, JsonElement> e : phpApi.records("appointments", "user_id", arg).entrySet()) {
                bookings.add(e.getValue());
            }
            return Call.json(bookings);
        }
        if (PROCEDURE_HOSTS.contains(call.host) && kind.equals("procedure") && size == 3) {
            return Call.json(select(data.getAsJsonArray("procedures"), "id", arg));
        }
        if (CITY_HOSTS.contains(call.host) && size == 3
                && (kind.equals("doctorincitymodel") || kind.equals("hospitalincitymodel"))) {
            String list = kind.startsWith("doctor") ? "city_doctors" : "hospitals";
            return Call.json(select(data.getAsJsonArray(list), "city", arg));
        }
        if (call.host.equals("api.clinicfeed.example") && size == 3 && (kind.equals("doctor") || kind.equals("hospital"))) {
            return Call.json(select(data.getAsJsonArray(kind.equals("doctor") ? "city_doctors" : "hospitals"), "id", arg));
        }
        if (call.host.equals("api.clinic-lookup.example") && kind.equals("hospital") && size == 3) {
            return Call.json(select(data.getAsJsonArray("hospitals"), "id", arg));
        }
        if (call.host.equals("api.clinic-lookup.example") && kind.equals("search") && size == 3) {
            JsonArray found = new JsonArray();
            named(found, data.getAsJsonArray("hospitals"), "hospital", arg);
            named(found, data.getAsJsonArray("city_doctors"), "doctor", arg);
            named(found, data.getAsJsonArray("procedures"), "procedure", arg);
            return Call.json(found);
        }
        if (call.host.equals("api.medsearch.example") && kind.equals("procedure") && size == 2) {
            JsonArray names = new JsonArray();
            for (JsonElement p : data.getAsJsonArray("procedures")) {
                JsonObject name = new JsonObject();
                name.add("name", p.getAsJsonObject().get("name"));
                names.add(name);
            }
            return Call.json(names);
        }
        if (call.host.equals("api.medsearch.example") && kind.equals("dtestsbyname") && size == 3) {
            JsonObject diagnostics = Call.data("diagnostics.json").getAsJsonObject();
            JsonArray found = new JsonArray();
            for (JsonElement t : diagnostics.getAsJsonArray("tests")) {
                JsonObject test = t.getAsJsonObject();
                if (!holds(test.get("test_name").getAsString(), arg)) continue;
                JsonObject centre = select(diagnostics.getAsJsonArray("centres"), "id", test.get("center_id").getAsString())
                        .get(0).getAsJsonObject();
                JsonObject hit = test.deepCopy();
                hit.add("test_city", centre.get("city"));
                hit.add("test_state", centre.get("state"));
                found.add(hit);
            }
            return Call.json(found);
        }
        if (call.host.equals("api.health-provider.example") && kind.equals("insurance") && size == 2) {
            return Call.json(data.getAsJsonArray("insurance"));
        }
        if (call.host.equals("api.health-provider.example") && kind.equals("iplans") && size == 3) {
            return Call.json(select(data.getAsJsonArray("iplans"), "insurance_center_id", arg));
        }
        return null;
    }

    private MockResponse php(Call call, JsonObject data) throws Exception {
        Map<String, String> q = call.query;
        JsonObject out = new JsonObject();
        switch (String.valueOf(q.get("request_for"))) {
            case "get_doctor_list":
            case "get_doctor_list_offline": {
                boolean online = q.get("request_for").equals("get_doctor_list");
                int i = 0;
                for (JsonElement d : data.getAsJsonArray("doctors")) {
                    JsonObject doctor = d.getAsJsonObject();
                    if (doctor.get("category").getAsString().equalsIgnoreCase(String.valueOf(q.get("category")))
                            && doctor.get("status").getAsString().equals("1") == online) {
                        out.add(String.valueOf(i++), doctor);
                    }
                }
                out.addProperty("success", i > 0 ? "1" : "0");
                return Call.json(out);
            }
            case "check_appoinment":
                out.addProperty("success", phpApi.records("appointments", "user_id", q.get("user_id")).size() > 0 ? "1" : "0");
                return Call.json(out);
            case "getwalletamt": {
                JsonElement amount = data.getAsJsonObject("wallets").get(String.valueOf(q.get("user_id")));
                JsonObject wallet = new JsonObject();
                wallet.addProperty("amt", amount == null ? "0" : amount.getAsString());
                out.addProperty("success", "1");
                out.add("1", wallet);
                return Call.json(out);
            }
            case "check_code": {
                out.addProperty("success", "0");
                for (JsonElement c : Call.data("home.json").getAsJsonObject().getAsJsonArray("coupons")) {
                    if (c.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(String.valueOf(q.get("code")))) {
                        out.addProperty("success", "1");
                        out.add("0", c);
                    }
                }
                return Call.json(out);
            }
            case "request_for_chat":
                chatRequests.add(q);
                out.addProperty("success", "1");
                return Call.json(out);
            case "insert_my_transcation":
                phpApi.insert("transactions", q).remove("request_for");
                out.addProperty("success", "1");
                return Call.json(out);
            default:
                return null;
        }
    }

    /** The records whose field equals the value (ignoring case). */
    private static JsonArray select(JsonArray records, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement r : records) {
            JsonElement v = r.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equalsIgnoreCase(String.valueOf(value))) found.add(r);
        }
        return found;
    }

    /** Adds {name, type, id} for each record whose name holds the text. */
    private static void named(JsonArray found, JsonArray records, String type, String text) {
        for (JsonElement r : records) {
            JsonObject record = r.getAsJsonObject();
            if (!holds(record.get("name").getAsString(), text)) continue;
            JsonObject hit = new JsonObject();
            hit.add("name", record.get("name"));
            hit.addProperty("type", type);
            hit.addProperty("id", record.get("id").getAsInt());
            found.add(hit);
        }
    }

    private static boolean holds(String name, String text) {
        return name.toLowerCase().contains(text.toLowerCase());
    }

    /** A small square of one colour, picked by the path. */
    private static MockResponse image(String path) throws Exception {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }
}
