/*
 * Holds a unit's singular and plural forms as two independent strings; either may be null until
 * set, and choosing between them is left to whoever displays the unit.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

/**
 * Unit name of a ServiceItem, for example "visit" and "visits".
 */
public class Unit implements Serializable {

    private String singular;
    private String plural;

    public String getSingular() {
        return singular;
    }

    public void setSingular(String singular) {
        this.singular = singular;
    }

    public String getPlural() {
        return plural;
    }

    public void setPlural(String plural) {
        this.plural = plural;
    }
}
