package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * The app's own API for users (https://api.health-app.example/v4/): log in, register (checked
 * first, then made once the phone is confirmed by an SMS code, see SmsRoutes), reset and change
 * the password, the profile, the push token (fcm-token, kept on the user as fcm_id and shown with
 * the profile), feedback, cities and their localities, and saved addresses. Users, addresses and
 * cities start from data/accounts.json; a user's token is sent as ?token=. What is posted is kept
 * and shows in later answers. Form errors answer 422 {"field": ["message"]}, other
 * errors {"message": ...} (a wrong phone or password at login: 400); a missing or unknown token
 * answers 401.
 */
final class AccountRoutes implements Route {
    static final String HOST = "api.health-app.example";
    private static JsonObject data;
    private static final Map<String, Integer> tokens = new HashMap<>();
    private static final JsonArray feedback = new JsonArray();
    private static int nextUserId = 100;

    /** The data file's users, addresses and cities, loaded once and then kept in memory. */
    static synchronized JsonObject data() throws Exception {
        if (data == null) {
            data = Call.data("accounts.json").getAsJsonObject();
            for (JsonElement user : data.getAsJsonArray("users")) {
                JsonObject u = user.getAsJsonObject();
                tokens.put(u.remove("token").getAsString(), u.get("id").getAsInt());
            }
        }
        return data;
    }

    /** The user the call's token belongs to, or null. */
    static synchronized JsonObject userOf(Call call) throws Exception {
        Integer id = tokens.get(call.query.get("token"));
        return id == null ? null : find(data().getAsJsonArray("users"), "id", id);
    }

    static JsonObject find(JsonArray records, String key, Object value) {
        for (JsonElement record : records) {
            JsonElement v = record.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's saved addresses. */
    static JsonArray addressesOf(JsonObject user) throws Exception {
        JsonArray found = new JsonArray();
        for (JsonElement a : data().getAsJsonArray("addresses")) {
            if (a.getAsJsonObject().get("user_id").getAsInt() == user.get("id").getAsInt()) found.add(a);
        }
        return found;
    }

    static MockResponse unauthenticated() {
        return Call.json(401, SmsRoutes.message("Unauthenticated."));
    }

    static MockResponse invalid(String field, String message) {
        JsonObject errors = new JsonObject();
        JsonArray messages = new JsonArray();
        messages.add(message);
        errors.add(field, messages);
        return Call.json(422, errors);
    }

    static String text(JsonObject body, String key) {
        return body != null && body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString().trim() : "";
    }

    @Override
    public MockResponse serve(Call call) throws Exception {
        if (!call.host.equals(HOST) || !call.segment(0).equals("v4")) return null;
        String route = call.method + " " + call.path.substring("/v4/".length());
        synchronized (AccountRoutes.class) {
            JsonObject body = call.body.isEmpty() ? null : Call.GSON.fromJson(call.body, JsonObject.class);
            JsonArray users = data().getAsJsonArray("users");
            switch (route) {
                case "POST user/login": {
                    JsonObject user = find(users, "phone", text(body, "phone"));
                    if (user == null || !user.get("password").getAsString().equals(text(body, "password"))) {
                        return Call.json(400, SmsRoutes.message("Wrong phone number or password."));
                    }
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, user.get("id").getAsInt());
                    JsonObject answer = new JsonObject();
                    answer.addProperty("api_token", token);
                    answer.addProperty("user_id", user.get("id").getAsInt());
                    answer.addProperty("user_name", user.get("name").getAsString());
                    answer.addProperty("email", user.get("email").getAsString());
                    answer.addProperty("phone", user.get("phone").getAsString());
                    return Call.json(answer);
                }
                case "POST user/validate-registration":
                case "POST user/register": {
                    MockResponse problem = checkRegistration(users, body);
                    if (problem != null) return problem;
                    if (route.endsWith("validate-registration")) return Call.json(SmsRoutes.message("ok"));
                    if (!SmsRoutes.useConfirmation(text(body, "phone"))) {
                        return invalid("phone", "The phone number is not confirmed.");
                    }
                    JsonObject user = new JsonObject();
                    user.addProperty("id", nextUserId++);
                    for (String key : new String[]{"name", "email", "phone", "password"}) {
                        user.addProperty(key, text(body, key));
                    }
                    users.add(user);
                    JsonObject answer = SmsRoutes.message("Registered.");
                    answer.addProperty("user_id", user.get("id").getAsInt());
                    return Call.json(answer);
                }
                case "POST user/validate-phone":
                case "POST forgot-password": {
                    JsonObject user = find(users, "phone", text(body, "phone"));
                    if (user == null) return invalid("phone", "No account uses this phone number.");
                    if (route.endsWith("validate-phone")) return Call.json(SmsRoutes.message("ok"));
                    if (text(body, "password").length() < 6) return invalid("password", "The password must be at least 6 characters.");
                    if (!SmsRoutes.useConfirmation(user.get("phone").getAsString())) {
                        return invalid("phone", "The phone number is not confirmed.");
                    }
                    user.addProperty("password", text(body, "password"));
                    tokens.values().remove(user.get("id").getAsInt());
                    return Call.json(SmsRoutes.message("Password reset."));
                }
            }
            JsonObject user = userOf(call);
            switch (route) {
                case "GET cities":
                    if (user == null && call.query.get("token") != null) return unauthenticated();
                    JsonArray cities = new JsonArray();
                    for (JsonElement city : data().getAsJsonArray("cities")) {
                        JsonObject c = city.getAsJsonObject().deepCopy();
                        c.remove("localities");
                        cities.add(c);
                    }
                    return Call.json(cities);
                case "GET user":
                case "POST user":
                case "POST user/change-password":
                case "POST fcm-token":
                case "POST feedback":
                case "GET addresses":
                case "GET default-address":
                    if (user == null) return unauthenticated();
            }
            switch (route) {
                case "GET user": {
                    JsonObject answer = user.deepCopy();
                    answer.remove("password");
                    return Call.json(answer);
                }
                case "POST user":
                    if (text(body, "name").isEmpty()) return invalid("name", "The name is required.");
                    if (!text(body, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return invalid("email", "The e-mail is not valid.");
                    user.addProperty("name", text(body, "name"));
                    user.addProperty("email", text(body, "email"));
                    return Call.json(SmsRoutes.message("Profile saved."));
                case "POST user/change-password": {
                    if (!user.get("password").getAsString().equals(text(body, "current_password"))) {
                        return invalid("current_password", "The current password is wrong.");
                    }
                    if (text(body, "new_password").length() < 6) return invalid("new_password", "The password must be at least 6 characters.");
                    user.addProperty("password", text(body, "new_password"));
                    tokens.remove(call.query.get("token"));
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, user.get("id").getAsInt());
                    JsonObject answer = new JsonObject();
                    answer.addProperty("token", token);
                    return Call.json(answer);
                }
                case "POST fcm-token":
                    user.addProperty("fcm_id", text(body, "fcm_id"));
                    return Call.json(SmsRoutes.message("Token saved."));
                case "POST feedback": {
                    if (text(body, "message").isEmpty()) return invalid("message", "The feedback is empty.");
                    JsonObject entry = new JsonObject();
                    entry.addProperty("user_id", user.get("id").getAsInt());
                    entry.addProperty("message", text(body, "message"));
                    feedback.add(entry);
                    return Call.json(SmsRoutes.message("Thank you."));
                }
                case "GET addresses":
                    return Call.json(addressesOf(user));
                case "GET default-address": {
                    JsonArray addresses = addressesOf(user);
                    return Call.json(addresses.size() > 0 ? addresses.get(0) : new JsonObject());
                }
            }
            if (call.method.equals("GET") && call.segment(1).equals("cities") && call.segment(3).equals("localities")) {
                JsonObject city = find(data().getAsJsonArray("cities"), "id", call.segment(2));
                if (city == null) return Call.json(404, SmsRoutes.message("No such city."));
                JsonArray localities = new JsonArray();
                int id = 1;
                for (JsonElement name : city.getAsJsonArray("localities")) {
                    JsonObject locality = new JsonObject();
                    locality.addProperty("id", city.get("id").getAsInt() * 100 + id++);
                    locality.add("name", name);
                    localities.add(locality);
                }
                return Call.json(localities);
            }
            return null;
        }
    }

    private static MockResponse checkRegistration(JsonArray users, JsonObject body) {
        if (text(body, "name").isEmpty()) return invalid("name", "The name is required.");
        if (!text(body, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return invalid("email", "The e-mail is not valid.");
        if (!text(body, "phone").matches("91\\d{10}")) return invalid("phone", "The phone number is not valid.");
        if (text(body, "password").length() < 6) return invalid("password", "The password must be at least 6 characters.");
        if (find(users, "phone", text(body, "phone")) != null) return invalid("phone", "This phone number is already registered.");
        if (find(users, "email", text(body, "email")) != null) return invalid("email", "This e-mail is already registered.");
        return null;
    }
}
