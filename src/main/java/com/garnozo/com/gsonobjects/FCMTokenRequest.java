/*
 * Wraps a single fcm_id string; the no-argument constructor leaves it null until setFcm_id is
 * called.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class FCMTokenRequest implements Serializable {

    private String fcm_id;

    public FCMTokenRequest(String fcm_id) {
        this.fcm_id = fcm_id;
    }

    public FCMTokenRequest() {

    }

    public String getFcm_id() {
        return fcm_id;
    }

    public void setFcm_id(String fcm_id) {
        this.fcm_id = fcm_id;
    }
}
