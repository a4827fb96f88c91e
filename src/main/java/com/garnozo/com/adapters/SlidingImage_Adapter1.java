/*
 * Adds nothing of its own: every page and URL comes from SlidingImage_Adapter, so both sliders
 * change together.
 */
package com.garnozo.com.adapters;

import android.content.Context;

import com.garnozo.com.Model.ImageModel;

import java.util.ArrayList;

/**
 * The home screen's second slider: the same pages as the banner's.
 */
public class SlidingImage_Adapter1 extends SlidingImage_Adapter {

    public SlidingImage_Adapter1(Context context, ArrayList<ImageModel> images) {
        super(context, images);
    }
}
