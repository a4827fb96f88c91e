package com.garnozo.com.Model;

/**
 * One slider image; image_drawable holds the image URL.
 */
public class ImageModel {

    private String image_drawable;

    public String getImage_drawable() {
        return image_drawable;
    }

    public void setImage_drawable(String image_drawable) {
        this.image_drawable = image_drawable;
    }
}
