/*
 * A full product as Gson reads it. Besides the id, name and price it has an image URL, a thumbnail
 * URL, a description and a list of name-value attributes. It does not extend ProductSummary, so
 * the fields the two share are declared twice.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable {

    /**
     * 0 when the JSON omits it.
     */
    private int id;
    private String name;
    /**
     * A double, so sums of prices can pick up binary rounding.
     */
    private double price;
    private String image_url;
    private String thumb_url;
    private String description;
    /**
     * Null when the JSON has no product_attributes key; each entry is one attribute name with its
     * value.
     */
    private ArrayList<ProductAttribute> product_attributes;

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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<ProductAttribute> getProduct_attributes() {
        return product_attributes;
    }

    public void setProduct_attributes(ArrayList<ProductAttribute> product_attributes) {
        this.product_attributes = product_attributes;
    }
}
