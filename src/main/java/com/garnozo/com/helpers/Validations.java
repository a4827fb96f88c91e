/*
 * Offers static checks for form fields. Each method walks the given EditText fields in order and
 * stops at the first one that fails. It puts an English error message on that field and moves
 * focus to it. Length checks compare trimmed text, and a null field counts as failing with no
 * message shown.
 */
package com.garnozo.com.helpers;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

public final class Validations {

    private Validations() {
        // Throws even when reached through reflection, so no instance can exist.
        throw new RuntimeException();
    }

    // Returns false if all provided EditText are not blank
    public static boolean isEmpty(EditText... editTexts) {
        for (EditText editText : editTexts) {
            // Whitespace-only text counts as blank. This method returns true on failure, the
            // opposite sense of the other checks.
            if (editText == null || editText.getText().toString().trim().length() < 1) {
                if (editText != null) {
                    editText.setError("Required");
                    editText.requestFocus();
                }
                return true;
            }
        }

        return false;
    }

    // Returns false if length of any of the provided EditText are less than minLength
    public static boolean hasMinimumLength(int minLength, EditText... editTexts) {
        // Values below 1 are raised to 1, so a minimum of 0 still rejects blank input.
        minLength = minLength < 1 ? 1 : minLength;
        for (EditText editText : editTexts) {
            if (editText == null || editText.getText().toString().trim().length() < minLength) {
                if (editText != null) {
                    editText.setError("Should be at least " + minLength + " characters long");
                    editText.requestFocus();
                }
                return false;
            }
        }

        return true;
    }

    // Returns false if length of any of the provided EditText are less than 6
    public static boolean isValidPassword(EditText... editTexts) {
        for (EditText editText : editTexts) {
            // Six or more characters after trimming pass; the characters themselves are not
            // checked.
            if(editText == null || editText.getText().toString().trim().length() < 6){
                if(editText != null) {
                    editText.setError("Password should be of at least 6 characters");
                    editText.requestFocus();
                }
                return false;
            }
        }

        return true;
    }

    // Returns false if length of any of the provided EditText are greater than maxLen
    public static boolean hasMaximumLength(int maxLen, EditText... editTexts) {
        maxLen = maxLen < 1 ? 1 : maxLen;
        for (EditText editText : editTexts) {
            // Blank input also fails here, with the too-long message; e.g. with maxLen 5, a field
            // holding "  abcdef " trims to 6 characters and fails.
            if (editText == null || editText.getText().toString().trim().length() < 1 || editText.getText().toString().trim().length() > maxLen) {
                if (editText != null) {
                    editText.setError("Cannot be longer than " + maxLen + " characters");
                    editText.requestFocus();
                }
                return false;
            }
        }

        return true;
    }

    // Returns false if length of any of the provided EditText is not exactly length
    public static boolean hasExactLength(int length, EditText... editTexts) {
        length = length < 1 ? 1 : length;
        for (EditText editText : editTexts) {
            // Inner spaces count: "12 34" has length 5 and fails a check for 4.
            if (editText == null || editText.getText().toString().trim().length() != length) {
                if (editText != null) {
                    editText.setError("Should be " + length + " characters long");
                    editText.requestFocus();
                }
                return false;
            }
        }

        return true;
    }

    public static boolean isEmail(EditText... editTexts) {
        for (EditText editText : editTexts) {
            // Matches the untrimmed text, so a leading or trailing space makes an otherwise valid
            // address fail.
            if (editText == null || !Patterns.EMAIL_ADDRESS.matcher(editText.getText()).matches()) {
                if (editText != null) {
                    editText.setError("Invalid Email");
                    editText.requestFocus();
                }
                return false;
            }
        }

        return true;
    }
    // Accepts an email address or a 10-digit phone number
    public static boolean isEmailOrPhone(EditText editText){
        // A null field returns false without showing any message.
        if(editText == null){
            return false;
        }
        else if(Patterns.EMAIL_ADDRESS.matcher(editText.getText()).matches()){
            return true;
        }
        else if(TextUtils.isDigitsOnly(editText.getText()) && editText.getText().length() == 10){
            return true;
        }
        else{
            editText.setError("Invalid email or phone");
            editText.requestFocus();
            return false;
        }
    }
}
