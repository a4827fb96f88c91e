// Stand-in for the carouselview library's ImageListener (not served by any registry): only the
// member this app implements, written from its callers.
package com.synnapps.carouselview;

import android.widget.ImageView;

/** Fills the image view shown at a given carousel position. */
public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
