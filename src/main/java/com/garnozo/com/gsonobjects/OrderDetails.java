package com.garnozo.com.gsonobjects;

import java.io.Serializable;

/**
 * One order as the server keeps it (orders, orders/{id}, products-order, payment/capture).
 */
public class OrderDetails implements Serializable {

    private int id;
    private String order_id;
    private String service_category;
    private OrderEvent latest_event;
    private double amount_payable;
    private boolean paid;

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

    public double getAmount_payable() {
        return amount_payable;
    }

    public void setAmount_payable(double amount_payable) {
        this.amount_payable = amount_payable;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }
}
