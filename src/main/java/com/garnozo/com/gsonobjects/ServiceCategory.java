/*
 * A bookable category: its id and name, the dates that can be picked, and the threshold and charge
 * used in pricing. id and name have getters only, so Gson alone sets them.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Below min_amount a booking pays conv_charge on top of the items.
 */
public class ServiceCategory implements Serializable {

    private int id;
    private String name;
    private ArrayList<DateSlot> dateSlots;
    /**
     * Example: with min_amount 500 and conv_charge 50, items worth 400 cost 450 in all, while
     * items worth 600 pay no charge.
     */
    private double min_amount;
    private double conv_charge;

    public ArrayList<DateSlot> getDateSlots() {
        return dateSlots;
    }

    public void setDateSlots(ArrayList<DateSlot> dateSlots) {
        this.dateSlots = dateSlots;
    }

    public double getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(double min_amount) {
        this.min_amount = min_amount;
    }

    public double getConv_charge() {
        return conv_charge;
    }

    public void setConv_charge(double conv_charge) {
        this.conv_charge = conv_charge;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
