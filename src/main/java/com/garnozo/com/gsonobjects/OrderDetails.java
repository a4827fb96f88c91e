/*
 * Adds two fields to OrderSummary: the payable amount as a double, and whether the order is paid.
 * They default to 0 and false when the reply omits them.
 */
package com.garnozo.com.gsonobjects;

/**
 * One order as the server keeps it (orders, orders/{id}, products-order, payment/capture): the
 * summary of the order list, with what is to be paid.
 */
public class OrderDetails extends OrderSummary {

    private double amount_payable;
    private boolean paid;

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
