/*
 * Rewrites the field after each edit. Placeholder characters are stripped, the typed text is cut
 * to length, and the rest is padded back with the placeholder. The callback fires on every edit
 * with the completeness of the result.
 */
package com.garnozo.com.api;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a code field at a fixed number of slots: what was typed fills the first slots, the rest
 * show the placeholder, and the callback hears whether every slot is filled.
 */
public class BucketedTextChangeListener implements TextWatcher {
    public interface ContentChangeCallback {
        void whileComplete();

        void whileIncomplete();
    }

    private final EditText editText;
    private final int length;
    private final String placeHolder;
    private final ContentChangeCallback callback;

    public BucketedTextChangeListener(EditText editText, int length, String placeHolder, ContentChangeCallback callback) {
        this.editText = editText;
        this.length = length;
        this.placeHolder = placeHolder;
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example with length 4 and placeholder "-": typing 7 into "12--" gives "127--", which is
        // stripped to "127" and padded back to "127-", so whileIncomplete fires. A typed character
        // equal to the placeholder is stripped as well.
        String content = s.toString().replace(placeHolder, "");
        if (content.length() > length) content = content.substring(0, length);
        StringBuilder text = new StringBuilder(content);
        while (text.length() < length) text.append(placeHolder);

        // The watcher is detached while setText runs, because setText would otherwise call
        // afterTextChanged again and recurse.
        editText.removeTextChangedListener(this);
        editText.setText(text.toString());
        // Puts the cursor just after the typed part, on the first placeholder slot.
        editText.setSelection(content.length());
        editText.addTextChangedListener(this);

        if (content.length() == length) {
            callback.whileComplete();
        } else {
            callback.whileIncomplete();
        }
    }
}
