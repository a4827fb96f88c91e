package com.garnozo.com.gsonobjects;

import java.io.Serializable;

/**
 * A Retrofit result that the app only passes on as an intent extra; no code reads a field of it.
 */
public class OrderDetails implements Serializable {

}
