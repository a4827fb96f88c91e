/*
 * One holder serves two requests, so password stays null for the phone check. With Gson's default
 * settings a null field is left out of the JSON.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

/**
 * Body of user/validate-phone (phone only) and forgot-password (phone and the new password); phone is "91" and ten digits.
 */
public class ForgotPassword implements Serializable {

    private String phone;
    private String password;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
