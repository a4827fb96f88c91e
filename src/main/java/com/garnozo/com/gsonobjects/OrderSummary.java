/*
 * Summarises one order for a listing: a numeric id, a text order_id, the service category name,
 * and three nested objects for the latest event, the quote and the next visit. Any of the nested
 * objects stays null until set, so readers should check before use.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class OrderSummary implements Serializable {

    private int id;
    /**
     * A String here, while OrderQuote and OrderVisit hold their order_id as an int.
     */
    private String order_id;
    private String service_category;
    private OrderEvent latest_event;
    private OrderQuote order_quote;
    private OrderVisit next_visit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getService_category() {
        return service_category;
    }

    public void setService_category(String service_category) {
        this.service_category = service_category;
    }

    public OrderEvent getLatest_event() {
        return latest_event;
    }

    public void setLatest_event(OrderEvent latest_event) {
        this.latest_event = latest_event;
    }

    public OrderQuote getOrder_quote() {
        return order_quote;
    }

    public void setOrder_quote(OrderQuote order_quote) {
        this.order_quote = order_quote;
    }

    public OrderVisit getNext_visit() {
        return next_visit;
    }

    public void setNext_visit(OrderVisit next_visit) {
        this.next_visit = next_visit;
    }
}
