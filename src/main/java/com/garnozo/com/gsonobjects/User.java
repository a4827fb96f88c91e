/*
 * Carries one user's id, name, email, phone and password as plain fields with matching accessors,
 * serving both as the account read back and as the form sent out.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

/**
 * The signed-in user (GET/POST user) and the registration form (user/validate-registration, user/register); phone is "91" and ten digits.
 */
public class User implements Serializable {

    /**
     * A primitive int, so an unset id reads as zero rather than null.
     */
    private int id;
    private String name;
    private String email;
    /**
     * Kept as a String, so leading digits and any prefix survive unchanged; nothing here checks
     * its shape or length.
     */
    private String phone;
    private String password;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
