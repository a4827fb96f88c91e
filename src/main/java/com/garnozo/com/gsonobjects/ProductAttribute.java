/*
 * One name-value pair of a Product, both kept as text, e.g. attribute "Weight" with value "500 g".
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class ProductAttribute implements Serializable {

    private String attribute;
    private String value;

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
