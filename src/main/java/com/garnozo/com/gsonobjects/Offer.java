/*
 * One offer, reduced to the image string that the JSON gives for it.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class Offer implements Serializable {

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
