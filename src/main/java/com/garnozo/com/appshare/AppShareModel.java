/*
 * A holder that AppShareActivity and SQLiteHelper pass between the table and the screen. It does
 * no conversion, so callers parse totalPoints with Integer.parseInt themselves.
 */
package com.garnozo.com.appshare;

/**
 * One row of the app-share points table; every column is held as a String.
 */
public class AppShareModel {

    private String id;
    private String firstName;
    private String couponCode;
    /**
     * Points as decimal text, e.g. "300"; AppShareActivity parses it before adding and writes it
     * back with String.valueOf.
     */
    private String totalPoints;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(String totalPoints) {
        this.totalPoints = totalPoints;
    }
}
