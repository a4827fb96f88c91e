package com.garnozo.com.gsonobjects;

import java.io.Serializable;

/**
 * Only a Retrofit body or result type in API; no code in the app reads or sets a field of it.
 */
public class User implements Serializable {

}
