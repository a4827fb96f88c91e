/*
 * Only a getter exists, so Gson alone sets the version; the app can read it but not change it.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

/**
 * The reply of first-api. SplashActivity keeps the application version from it and passes the
 * whole reply on as the intent extra "opening_data".
 */
public class OpeningResponse implements Serializable {

    private String application_version;

    public String getApplication_version() {
        return application_version;
    }
}
