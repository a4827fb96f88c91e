/*
 * Carries a single cart quantity as a primitive int, so it reads as zero until set.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class UpdateCartQuantity implements Serializable {

    private int quantity;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
