/*
 * Inherits id, name, thumbnail and price from ProductSummary and adds a quantity and the largest
 * allowed quantity; both are 0 when the JSON omits them.
 */
package com.garnozo.com.gsonobjects;

/**
 * One product line of the products cart: the product with its quantity. equals is not
 * overridden, so CartListAdapter's indexOf finds the same instance only.
 */
public class CartItem extends ProductSummary {

    private int quantity;
    private int max_order;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getMax_order() {
        return max_order;
    }

    public void setMax_order(int max_order) {
        this.max_order = max_order;
    }
}
