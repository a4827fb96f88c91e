/*
 * Reply to a password change, holding one token string that is null if the reply had none.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class ChangePasswordResponse implements Serializable {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
