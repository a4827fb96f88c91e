/*
 * An input field that widens the gap between drawn characters by a fixed letter spacing, set in
 * every constructor, while its text stays exactly as typed.
 */
package com.garnozo.com.views;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

/**
 * A code field whose characters are drawn spread apart (letter spacing), so no spacing characters
 * enter the text: getUnspacedText() is the text as typed.
 */
public class SpacedEditText extends TextInputEditText {
    /**
     * Measured in ems of the text size, so at 20 px text each character gets 12 px extra.
     */
    private static final float SPACING_EM = 0.6f;

    public SpacedEditText(Context context) {
        super(context);
        setLetterSpacing(SPACING_EM);
    }

    public SpacedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLetterSpacing(SPACING_EM);
    }

    public SpacedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLetterSpacing(SPACING_EM);
    }

    public CharSequence getUnspacedText() {
        // The spacing only affects drawing, so the plain text is already the result.
        return getText();
    }
}
