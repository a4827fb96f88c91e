/*
 * Carries four text values: cart total, delivery charge, amount payable and a message. The amounts
 * are kept as strings, so no arithmetic or rounding happens here, and any parsing or checking is
 * left to the code that reads them.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class CartSummary implements Serializable {

    private String cart_total;
    private String delivery_charge;
    private String amount_payable;
    private String message;

    public String getCart_total() {
        return cart_total;
    }

    public void setCart_total(String cart_total) {
        this.cart_total = cart_total;
    }

    public String getDelivery_charge() {
        return delivery_charge;
    }

    public void setDelivery_charge(String delivery_charge) {
        this.delivery_charge = delivery_charge;
    }

    public String getAmount_payable() {
        return amount_payable;
    }

    public void setAmount_payable(String amount_payable) {
        this.amount_payable = amount_payable;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
