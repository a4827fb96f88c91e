/*
 * Holds one event string for an order; it is null when the JSON has no event key.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class OrderEvent implements Serializable {

    private String event;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
