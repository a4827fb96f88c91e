/*
 * Holds an integer order id and the visit's scheduled time as unparsed text, with the same shape
 * as OrderQuote but a different time field.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class OrderVisit implements Serializable {

    private int order_id;
    private String scheduled_time;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getScheduled_time() {
        return scheduled_time;
    }

    public void setScheduled_time(String scheduled_time) {
        this.scheduled_time = scheduled_time;
    }
}
