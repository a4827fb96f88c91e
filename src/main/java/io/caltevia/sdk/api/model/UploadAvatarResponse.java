/*
 * Wraps one User object as a Gson-mapped model, read and written through a plain getter and
 * setter.
 */
package io.caltevia.sdk.api.model;

import com.google.gson.annotations.Expose;

import io.caltevia.sdk.User;

public class UploadAvatarResponse {
    @Expose
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
