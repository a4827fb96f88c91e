package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stands in for the SMS code service the app's code library (com.lanvemex.sendotp) calls, at
 * https://api.otp-sms.example/v1/. It sends no SMS: POST generateOTP issues a 4-digit code for the
 * phone (country code + number) and keeps it in an outbox; POST verifyOTP checks the code sent
 * back and, when it matches, marks the phone as confirmed, which user/register and forgot-password
 * (AccountRoutes) then require. A test reads the issued code from
 * GET http://localhost/stub/sms-outbox?phone=91XXXXXXXXXX.
 */
final class SmsRoutes implements Route {
    private static final Map<String, String> outbox = new HashMap<>();
    private static final Set<String> confirmed = new HashSet<>();
    private static final SecureRandom random = new SecureRandom();

    /** Whether the phone was confirmed by an SMS code; a confirmation is used once. */
    static synchronized boolean useConfirmation(String phone) {
        return confirmed.remove(phone);
    }

    @Override
    public MockResponse serve(Call call) {
        synchronized (SmsRoutes.class) {
            if (call.is("GET", "localhost", "/stub/sms-outbox")) {
                String code = outbox.get(call.query.get("phone"));
                if (code == null) return Call.json(404, message("no code was sent to this phone"));
                JsonObject found = new JsonObject();
                found.addProperty("phone", call.query.get("phone"));
                found.addProperty("code", code);
                return Call.json(found);
            }
            if (!call.host.equals("api.otp-sms.example") || !call.method.equals("POST")) return null;
            JsonObject body = Call.GSON.fromJson(call.body, JsonObject.class);
            String phone = text(body, "countryCode") + text(body, "mobileNumber");
            if (!phone.matches("\\d{12}")) return Call.json(400, message("Invalid mobile number"));
            switch (call.path) {
                case "/v1/generateOTP":
                    String code = String.format("%04d", random.nextInt(10000));
                    outbox.put(phone, code);
                    return Call.json(message("OTP sent successfully"));
                case "/v1/verifyOTP":
                    String issued = outbox.get(phone);
                    if (issued == null || !issued.equals(text(body, "oneTimePassword"))) {
                        return Call.json(400, message("Invalid OTP"));
                    }
                    outbox.remove(phone);
                    confirmed.add(phone);
                    return Call.json(message("OTP verified"));
                default:
                    return Call.json(404, message("unknown call"));
            }
        }
    }

    private static String text(JsonObject body, String key) {
        return body != null && body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message;
    }
}
