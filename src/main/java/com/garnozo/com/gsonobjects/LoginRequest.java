/*
 * Login credentials under the keys phone and password; the class only carries them and checks
 * neither.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class LoginRequest implements Serializable {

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
