/*
 * Pairs an integer order id with a preferred timestamp kept as plain text; nothing here parses or
 * checks the timestamp's format.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class OrderQuote implements Serializable {

    private int order_id;
    private String preferred_timestamp;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getPreferred_timestamp() {
        return preferred_timestamp;
    }

    public void setPreferred_timestamp(String preferred_timestamp) {
        this.preferred_timestamp = preferred_timestamp;
    }
}
