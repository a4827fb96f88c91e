package com.caltevia.uikit.utils;

import android.content.Context;

public class Utils {

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Initials of a name in upper case: the first letter of the first word, plus the first letter
     * of the last word when there is more than one. For example "john smith" gives "JS" and "Anna"
     * gives "A". A null or blank name gives null, so nothing is drawn.
     */
    public static String getShortName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        String[] words = name.trim().split("\\s+");
        String shortName = words[0].substring(0, 1);
        if (words.length > 1) {
            shortName += words[words.length - 1].substring(0, 1);
        }
        return shortName.toUpperCase();
    }
}
