/*
 * Wraps the user's text under the single JSON key message; nothing else is sent with it.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

/**
 * Body of POST feedback.
 */
public class Feedback implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
