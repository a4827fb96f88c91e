package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The start and the home screen (data/home.json):
 * - GET https://api.health-app.example/v4/first-api: the opening data;
 * - the PHP API (api.php?request_for=...) on the hosts the home screen and the coupon screens
 *   call: get_banner and slider_images (object keyed "0", "1", ... of {"images": url}),
 *   couponslist, check_email (the e-mail of the account with user id, see AccountRoutes; nothing
 *   for an unknown id or 0) and update_email (stores it on that account); other request_for
 *   values are not this route's;
 * - GET /uploads/NAME on those hosts: the placeholder images the image URLs name
 *   (data/images/).
 */
final class HomeRoutes implements Route {
    private static final List<String> PHP_HOSTS = Arrays.asList(
            "api.example", "api.clinicportal.example", "health-api.example", "coupons-api.example");

    @Override
    public synchronized MockResponse serve(Call call) throws Exception {
        boolean opening = call.is("GET", "api.health-app.example", "/v4/first-api");
        if (!opening && !PHP_HOSTS.contains(call.host)) return null;
        JsonObject home = Call.data("home.json").getAsJsonObject();
        if (opening) return Call.json(home.get("opening"));
        if (call.method.equals("GET") && call.segment(0).equals("uploads")) {
            Path file = Paths.get(System.getProperty("stub.data", "stubs/server/data"), "images", call.segment(1));
            if (call.segments.size() != 2 || !Files.isRegularFile(file)) return Call.text(404, "no such image");
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(Files.readAllBytes(file)));
        }
        if (!call.path.equals("/api.php")) return null;
        String requestFor = String.valueOf(call.query.get("request_for"));
        switch (requestFor) {
            case "get_banner":
                return Call.json(indexed(home, "banners"));
            case "slider_images":
                return Call.json(indexed(home, "sliders"));
            case "couponslist": {
                JsonObject coupons = new JsonObject();
                int i = 0;
                for (JsonElement coupon : home.getAsJsonArray("coupons")) coupons.add(String.valueOf(i++), coupon);
                return Call.json(coupons);
            }
            case "check_email": {
                JsonObject found = new JsonObject();
                synchronized (AccountRoutes.class) {
                    JsonObject account = AccountRoutes.find(AccountRoutes.data().getAsJsonArray("users"), "id", call.query.get("id"));
                    if (account != null) {
                        JsonObject user = new JsonObject();
                        user.add("email", account.get("email"));
                        found.add("0", user);
                    }
                }
                return Call.json(found);
            }
            case "update_email": {
                String email = call.query.get("email");
                synchronized (AccountRoutes.class) {
                    JsonObject account = AccountRoutes.find(AccountRoutes.data().getAsJsonArray("users"), "id", call.query.get("id"));
                    if (account == null || email == null) {
                        JsonObject failed = new JsonObject();
                        failed.addProperty("success", "0");
                        return Call.json(failed);
                    }
                    account.addProperty("email", email);
                }
                JsonObject done = new JsonObject();
                done.addProperty("success", "1");
                return Call.json(done);
            }
            default:
                return null;
        }
    }

    /** The URLs of the named list as the PHP API sends them: {"0": {"images": url}, ...}. */
    private static JsonObject indexed(JsonObject home, String list) {
        JsonObject out = new JsonObject();
        int i = 0;
        for (JsonElement url : home.getAsJsonArray(list)) {
            JsonObject item = new JsonObject();
            item.add("images", url);
            out.add(String.valueOf(i++), item);
        }
        return out;
    }
}
