/*
 * One service as Gson reads it, with the items that can be ordered from it; render the description
 * as HTML rather than setting it as plain text.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * description holds HTML.
 */
public class Service implements Serializable {

    private String name;
    private String description;
    /**
     * Kept as the string the JSON gives.
     */
    private String image;
    /**
     * Null when the key is missing, so check before iterating.
     */
    private ArrayList<ServiceItem> service_items;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<ServiceItem> getService_items() {
        return service_items;
    }

    public void setService_items(ArrayList<ServiceItem> service_items) {
        this.service_items = service_items;
    }
}
