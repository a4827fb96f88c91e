/*
 * Gathers what a quote request needs: a service category, a selected date as text, an address id
 * and a service name. It shares Cart's category, date and address fields but has no items, hour or
 * payment type, and addressId reads 0 until set.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;

public class QuoteRequest implements Serializable {

    private ServiceCategory serviceCategory;
    private String selectedDate;
    private int addressId;
    private String serviceName;

    public ServiceCategory getServiceCategory() {
        return serviceCategory;
    }

    public void setServiceCategory(ServiceCategory serviceCategory) {
        this.serviceCategory = serviceCategory;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
