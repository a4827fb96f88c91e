/*
 * The short form of a product: id, name, thumbnail URL and price. CartItem extends it, so any
 * field added here also appears on every cart line.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class ProductSummary implements Serializable {

    private int id;
    private String name;
    private String thumb_url;
    /**
     * A double; 0 when the JSON omits it.
     */
    private double price;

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
}
