/*
 * The data behind RVDateListAdapter: getDate is what a chip shows and what the selection is
 * compared against.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One bookable date (yyyy-MM-dd) and its hours of the day (0-23).
 */
public class DateSlot implements Serializable {

    private String date;
    /**
     * Whole hours, e.g. [9, 14] offers 9:00 and 14:00; null when the key is missing.
     */
    private ArrayList<Integer> timeslots;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<Integer> getTimeslots() {
        return timeslots;
    }

    public void setTimeslots(ArrayList<Integer> timeslots) {
        this.timeslots = timeslots;
    }
}
