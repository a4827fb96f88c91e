/*
 * One city as Gson reads it: a display name and the address of its picture, each null when absent
 * from the JSON.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class City implements Serializable {

    private String name;
    private String city_image_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity_image_url() {
        return city_image_url;
    }

    public void setCity_image_url(String city_image_url) {
        this.city_image_url = city_image_url;
    }
}
