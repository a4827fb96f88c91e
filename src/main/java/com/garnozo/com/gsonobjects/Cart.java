/*
 * Tracks a service booking being built: chosen service items with their category, plus a date, an
 * hour, an address id and a payment type. The membership checks in add, addOrReplace and remove
 * all go through contains, so ServiceItem's equals decides what counts as the same item.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;
import java.util.ArrayList;

public class Cart implements Serializable {

    private ArrayList<ServiceItem> serviceItems = new ArrayList<>();
    private ServiceCategory serviceCategory;

    private String selectedDate;
    private int selectedTimeHour;
    private int addressId;
    private int payment_type;

    public ServiceCategory getServiceCategory() {
        return serviceCategory;
    }

    public void setServiceCategory(ServiceCategory serviceCategory) {
        this.serviceCategory = serviceCategory;
    }

    /**
     * Ignores an item already in the list, so adding it twice keeps one entry with its first
     * values.
     */
    public void add(ServiceItem serviceItem) {
        if (!serviceItems.contains(serviceItem)) {
            serviceItems.add(serviceItem);
        }
    }

    /**
     * Removing first lets the new object take the place of an equal one; the item then moves to
     * the end of the list.
     */
    public void addOrReplace(ServiceItem serviceItem) {
        if (serviceItems.contains(serviceItem)) {
            serviceItems.remove(serviceItem);
        }
        add(serviceItem);
    }

    public void remove(ServiceItem serviceItem) {
        if (serviceItems.contains(serviceItem)) {
            serviceItems.remove(serviceItem);
        }
    }

    /**
     * Returns the live list, so items a caller adds to it directly skip the duplicate check in
     * add.
     */
    public ArrayList<ServiceItem> getServiceItems() {
        return serviceItems;
    }

    public void setServiceItems(ArrayList<ServiceItem> serviceItems) {
        this.serviceItems = serviceItems;
    }

    /**
     * Recomputed on each call from quantity times price; items of 2 at 50 and 1 at 30 give 100 +
     * 30 = 130.0, and an empty list gives 0.0.
     */
    public Double getTotalAmount() {
        Double totalAmount = 0d;
        for (ServiceItem serviceItem : this.serviceItems) {
            totalAmount += (serviceItem.getCartQuantity() * serviceItem.getPrice());
        }
        return totalAmount;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public int getSelectedTimeHour() {
        return selectedTimeHour;
    }

    public void setSelectedTimeHour(int selectedTimeHour) {
        this.selectedTimeHour = selectedTimeHour;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public int getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(int payment_type) {
        this.payment_type = payment_type;
    }
}
