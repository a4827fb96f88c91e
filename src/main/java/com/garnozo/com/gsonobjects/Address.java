/*
 * Gson holder for one address. The field names are the JSON keys, which is why they use
 * underscores. Serializable lets it travel in an Intent or Bundle.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class Address implements Serializable {

    /**
     * Server-side id; 0 when the JSON has no id key, since an int cannot be null.
     */
    private int id;
    private String full_name;
    /**
     * Plain text; this class checks no format.
     */
    private String phone;
    private String address_line_1;
    private String address_line_2;
    private String landmark;
    private String locality;
    private String city;
    /**
     * Kept as text, so leading zeros survive and nothing checks that it is numeric.
     */
    private String pincode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress_line_1() {
        return address_line_1;
    }

    public void setAddress_line_1(String address_line_1) {
        this.address_line_1 = address_line_1;
    }

    public String getAddress_line_2() {
        return address_line_2;
    }

    public void setAddress_line_2(String address_line_2) {
        this.address_line_2 = address_line_2;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }
}
