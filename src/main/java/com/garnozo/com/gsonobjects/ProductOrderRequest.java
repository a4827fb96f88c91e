/*
 * Carries the address id and a cash flag used when placing a product order.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class ProductOrderRequest implements Serializable {

    private int addressId;
    private boolean is_cash;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    /**
     * Returns false unless setIs_cash(true) was called, because a boolean field starts false.
     */
    public boolean is_cash() {
        return is_cash;
    }

    public void setIs_cash(boolean is_cash) {
        this.is_cash = is_cash;
    }
}
