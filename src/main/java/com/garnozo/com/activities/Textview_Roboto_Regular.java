package com.garnozo.com.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView in Roboto Regular, Android's own sans-serif face, whatever the layout's text style.
 */
public class Textview_Roboto_Regular extends AppCompatTextView {

    public Textview_Roboto_Regular(Context context) {
        this(context, null);
    }

    public Textview_Roboto_Regular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
