/*
 * Sends one request through HttpURLConnection, a JSON POST when a body is given and a GET
 * otherwise, and returns the status code and the body text as a two-element array; smsCode uses it
 * to read a code from the server's SMS outbox.
 */
package com.garnozo.com.testing;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Plain calls a test makes to the replacement server itself (to set up or to check). */
public final class Http {
    private Http() {
    }

    /** The answer's code and body, for GET (json == null) or a JSON POST. */
    public static String[] call(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (json != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        // getInputStream throws for 4xx and 5xx answers, so their body comes from the error
        // stream, which may be null and then gives an empty body.
        InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        return new String[]{String.valueOf(code), new String(bytes.toByteArray(), StandardCharsets.UTF_8)};
    }

    /** The SMS code the replacement SMS service last issued to the phone ("91" and ten digits). */
    public static String smsCode(String phone) throws Exception {
        String body = call("http://localhost/stub/sms-outbox?phone=" + phone, null)[1];
        // The greedy leading .* picks the last "code" value; a body with no match comes back
        // unchanged, and one with line breaks is only partly replaced.
        return body.replaceAll(".*\"code\":\"(\\d+)\".*", "$1");
    }
}
