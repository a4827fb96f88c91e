/*
 * Reply to a login: the API token and the user's id, name, email and phone, as the server sends
 * them.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class LoginResponse implements Serializable {

    /**
     * Null when the reply has no api_token key.
     */
    private String api_token;
    /**
     * 0 when the reply omits user_id, since an int cannot be null.
     */
    private int user_id;
    private String user_name;
    private String email;
    /**
     * Text as the server sends it, not split into country code and number.
     */
    private String phone;

    public String getApi_token() {
        return api_token;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
