/*
 * Turns each ImageModel into its image URL, in list order, and hands the URLs to
 * CustomPagerAdapter, which does all the paging.
 */
package com.garnozo.com.adapters;

import android.content.Context;

import com.garnozo.com.Model.ImageModel;

import java.util.ArrayList;

/**
 * The home banner's pages: CustomPagerAdapter over the image URLs of the given models.
 */
public class SlidingImage_Adapter extends CustomPagerAdapter {

    public SlidingImage_Adapter(Context context, ArrayList<ImageModel> images) {
        super(context, urls(images));
    }

    /**
     * Static so it can run as the argument of the super call; a null list throws here.
     */
    private static ArrayList<String> urls(ArrayList<ImageModel> images) {
        ArrayList<String> urls = new ArrayList<>();
        for (ImageModel image : images) {
            urls.add(image.getImage_drawable());
        }
        return urls;
    }
}
