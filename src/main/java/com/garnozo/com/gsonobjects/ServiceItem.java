/*
 * An orderable item with its price, unit and ordering limit, plus cartQuantity, a count kept on
 * the device. ServiceItem has a no-argument constructor, so when the JSON lacks that key Gson
 * leaves cartQuantity at its initial value.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

/**
 * One orderable item of a Service. Two items are equal when their ids are equal, so Cart can find
 * and replace an item whose quantity has changed.
 */
public class ServiceItem implements Serializable {

    private int id;
    private String name;
    private String description;
    private double price;
    private int max_order;
    private Unit unit;
    /**
     * Starts at 1, the first number the quantity picker offers, so a newly checked item counts once.
     */
    private int cartQuantity = 1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getMax_order() {
        return max_order;
    }

    public void setMax_order(int max_order) {
        this.max_order = max_order;
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public int getCartQuantity() {
        return cartQuantity;
    }

    public void setCartQuantity(int cartQuantity) {
        this.cartQuantity = cartQuantity;
    }

    /**
     * Identity by id alone: two instances with different quantities still compare equal, so remove
     * or indexOf on a list finds the old copy of an item.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses and rejects null.
        if (!(o instanceof ServiceItem)) {
            return false;
        }
        return id == ((ServiceItem) o).id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals, so an item also works as a
        // HashSet or HashMap key.
        return id;
    }
}
