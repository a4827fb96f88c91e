/*
 * Adds no behaviour: both constructors pass straight to CirclePageIndicator, so all drawing and
 * paging come from that library class.
 */
package com.garnozo.com.customobjects;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * The offers slider's page dots: a CirclePageIndicator under the name the layout declares.
 */
public class SuperViewPageIndicator extends CirclePageIndicator {

    public SuperViewPageIndicator(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument form.
     */
    public SuperViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
