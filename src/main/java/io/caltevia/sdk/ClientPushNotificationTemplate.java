/*
 * Two push notification templates, each holding its own name as a string.
 */
package io.caltevia.sdk;

public enum ClientPushNotificationTemplate {
    DEFAULT("DEFAULT"),
    PRIVATE("PRIVATE");

    private String value;

    ClientPushNotificationTemplate(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static ClientPushNotificationTemplate getValue(String value) {
        // A null value throws NullPointerException from the string switch. Any unmatched string,
        // such as lowercase "private", falls back to DEFAULT.
        switch (value) {
            case "DEFAULT":
                return DEFAULT;
            case "PRIVATE":
                return PRIVATE;
            default:
                return DEFAULT;
        }
    }
}
