/*
 * A holder with one field; getMessage is null when the JSON had no message key.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

/**
 * Error body of a failed API call. Gson reads {"message": "..."}; RetrofitCallback also
 * fills it by hand for 422 and network failures.
 */
public class ApiError implements Serializable {

    /**
     * Gson maps the JSON key of the same name onto this field.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
