/*
 * order_id is an int like OrderDetails.id, while payment_id is kept as text, so it goes out
 * exactly as it was set.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

/**
 * Body of payment/capture: the order (OrderDetails.id) and the payment made for it.
 */
public class PaymentInformation implements Serializable {

    private int order_id;
    private String payment_id;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }
}
