/*
 * Builds a user from a map of server fields, converting number types where needed, and sends
 * changes as "users.update" or "users.push_token_update" events through the transport manager.
 * Each update method sends one field with the user id and passes the listener as "l" for the
 * reply. The protected setters change only this object.
 */
package io.caltevia.sdk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class User {
    @Expose
    private String id;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("display_name")
    private String displayName;
    @Expose
    private String email;
    @Expose
    @SerializedName("phone_number")
    private String phoneNumber;
    @Expose
    @SerializedName("profile_url")
    private String profileUrl;
    @Expose
    @SerializedName("avatar_url")
    private String avatarUrl;
    @Expose
    @SerializedName("avatar_upload_url")
    private String avatarUploadUrl;
    /**
     * Whole number; stays zero when the map has no "last_seen".
     */
    @Expose
    @SerializedName("last_seen")
    private long lastSeen;
    /**
     * Kept nullable; isOnline() turns null into false.
     */
    @Expose
    @SerializedName("is_online")
    private Boolean isOnline;
    @Expose
    private Map metadata;
    private String accessToken;
    /**
     * Both flags start false, and the constructor only ever sets them to true.
     */
    private Boolean suspended = false;
    private Boolean accessTokenChecked = false;

    private CalteVia calteVia;

    protected User(Map userMap) {
        Boolean isOnline = false;
        // Each string field is cast directly, so a non-string value under one of these keys throws
        // ClassCastException.
        String id = (String) userMap.get("id");
        String displayName = (String) userMap.get("display_name");
        String firstName = (String) userMap.get("first_name");
        String lastName = (String) userMap.get("last_name");
        String email = (String) userMap.get("email");
        String phoneNumber = (String) userMap.get("phone_number");
        String profileUrl = (String) userMap.get("profile_url");
        String avatarUrl = (String) userMap.get("avatar_url");
        if (userMap.get("last_seen") != null) {
            // Gson-parsed maps hold numbers as Double, so 42.9 becomes 42 by truncation; any other
            // value must be a Long for the cast to succeed.
            if (userMap.get("last_seen") instanceof Double) {
                this.lastSeen = ((Double) userMap.get("last_seen")).longValue();
            } else {
                this.lastSeen = (long) userMap.get("last_seen");
            }

        }
        isOnline = (Boolean) userMap.get("is_online");
        // Only the key's presence counts, so any non-null "is_suspended", even false, marks the
        // user suspended.
        Boolean isSuspended = userMap.get("is_suspended") != null;
        // Same rule: a non-null "check_access_token" of any value sets the flag.
        Boolean accessTokenChecked = userMap.get("check_access_token") != null ? true : false;
        // An absent "access_token" or "metadata" leaves that field null.
        if (userMap.get("access_token") != null) {
            this.accessToken = (String) userMap.get("access_token");
        }
        if (userMap.get("metadata") != null) {
            this.metadata = (Map)userMap.get("metadata");
        }
        this.id = id;
        this.displayName = displayName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.profileUrl = profileUrl;
        this.avatarUrl = avatarUrl;
        this.isOnline = isOnline;
        this.avatarUploadUrl = (String) userMap.get("avatar_upload_url");;
        if (isSuspended) {
            this.suspended = isSuspended;
        }
        if (accessTokenChecked) {
            this.accessTokenChecked = accessTokenChecked;
        }

        // Read at construction, so a user keeps whichever instance existed when it was built, and
        // all update methods send through it.
        this.calteVia = CalteVia.instance;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getAvatarUploadUrl() {
        return this.avatarUploadUrl;
    }

    public void setAvatarUploadUrl(String avatarUploadUrl) {
        this.avatarUploadUrl = avatarUploadUrl;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Local only; updateDisplayNameOnServer is the method that sends the change.
     */
    protected void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    protected void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    protected void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    protected void updateDisplayNameOnServer(String displayName, final CalteVia.UserUpdateListener listener) {
        HashMap event = new HashMap();
        event.put("t", "users.update");
        HashMap payload = new HashMap();
        payload.put("display_name", displayName);
        payload.put("id", this.id);
        event.put("d", payload);
        // The transport manager takes this listener out of the event and files it under the
        // request number for the reply.
        event.put("l", listener);

        calteVia.transportManager.send(event);
    }

    protected void updateAvatarUrlOnServer(String avatarUrl, final CalteVia.UserUpdateListener listener) {
        HashMap event = new HashMap();
        event.put("t", "users.update");
        HashMap payload = new HashMap();
        payload.put("avatar_url", avatarUrl);
        payload.put("id", this.id);
        event.put("d", payload);
        event.put("l", listener);

        calteVia.transportManager.send(event);
    }

    protected void updateProfileUrlOnServer(String profileUrl, final CalteVia.UserUpdateListener listener) {
        HashMap event = new HashMap();
        event.put("t", "users.update");
        HashMap payload = new HashMap();
        payload.put("profile_url", profileUrl);
        payload.put("id", this.id);
        event.put("d", payload);
        event.put("l", listener);

        calteVia.transportManager.send(event);
    }

    /**
     * Sends the given map as it is under "metadata"; nothing here merges it with the current
     * metadata field.
     */
    protected void updateUserMetadata(Map metadata, final CalteVia.UserUpdateListener listener) {
        HashMap event = new HashMap();
        event.put("t", "users.update");
        HashMap payload = new HashMap();
        payload.put("id", this.id);
        payload.put("metadata", metadata);
        event.put("d", payload);
        event.put("l", listener);

        calteVia.transportManager.send(event);
    }

    protected void updatePushTokenOnServer(String token, final CalteVia.UserPushTokenUpdateListener listener) {
        HashMap event = new HashMap();
        event.put("t", "users.push_token_update");
        HashMap payload = new HashMap();
        // The token type is always sent as "FCM".
        payload.put("push_token_type", "FCM");
        payload.put("push_token", token);
        payload.put("id", this.id);
        event.put("d", payload);
        event.put("l", listener);

        calteVia.transportManager.send(event);
    }

    public boolean isOnline() {
        // A missing or null "is_online" reads as offline.
        return isOnline == null ? false : isOnline;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public Map getMetadata() {
        return metadata;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public static interface OnGetUserListener {
        public void onGetuser(User user, CalteViaException e);
    }

    protected void set() {

    }
}
