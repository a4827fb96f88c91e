package com.garnozo.com.gsonobjects;

import java.io.Serializable;

/**
 * One product line of the products cart. equals is not overridden, so CartListAdapter's indexOf
 * finds the same instance only.
 */
public class CartItem implements Serializable {

    private int id;
    private String name;
    private String thumb_url;
    private double price;
    private int quantity;
    private int max_order;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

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
