/*
 * Request body carrying the current and new password under the keys current_password and
 * new_password; nothing here validates them.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class ChangePassword implements Serializable {

    private String current_password;
    private String new_password;

    public String getCurrent_password() {
        return current_password;
    }

    public void setCurrent_password(String current_password) {
        this.current_password = current_password;
    }

    public String getNew_password() {
        return new_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }
}
