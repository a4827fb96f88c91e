/*
 * Enum tying each avatar choice to a drawable resource id and to a spoken label for accessibility.
 */
package com.garnozo.com.avatar;

import android.support.annotation.DrawableRes;

import com.garnozo.com.R;

public enum Avatar {

    ONE(R.drawable.avatar_1),
    SIX(R.drawable.avatar_6);
    private static final String TAG = "Avatar";
    private final int mResId;

    Avatar(@DrawableRes int resId) {
        mResId = resId;
    }

    @DrawableRes
    public int getDrawableId() {
        return mResId;
    }

    public String getNameForAccessibility() {
        // This is string concatenation, so ONE (ordinal 0) yields "Avatar 01" and SIX (ordinal 1)
        // yields "Avatar 11".
        return "Avatar " + ordinal() + "1";
    }
}
