/*
 * Gathers order details for display: phone, address, service and category names, the raw date
 * slots and the chosen slot. getFormattedDateSlots turns the raw slots into labels through the two
 * date formats, so setDateSlots must be called first.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class OrderInfo implements Serializable {

    private ArrayList<String> dateSlots;
    private ArrayList<String> formattedDateSlots;

    private String phone;
    private String address;
    private String serviceName;
    private String serviceCategoryName;
    private String selectedDateSlot;

    /**
     * Expects each raw slot as year-month-day with dashes; both formats use the default locale, so
     * weekday and month names follow it.
     */
    private SimpleDateFormat sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Produces the short weekday, a line break, then the full month name and the unpadded day.
     */
    private SimpleDateFormat targetDateFormat = new SimpleDateFormat("E'\n'MMMM d", Locale.getDefault());

    public ArrayList<String> getDateSlots() {
        return dateSlots;
    }

    public void setDateSlots(ArrayList<String> dateSlots) {
        this.dateSlots = dateSlots;
    }

    /**
     * Rebuilt on each call. An entry that fails to parse is skipped after its stack trace prints,
     * so the result can be shorter than dateSlots and its indexes may not line up. A null
     * dateSlots throws from the loop.
     */
    public ArrayList<String> getFormattedDateSlots() {
        formattedDateSlots = new ArrayList<>();
        for (String dateSlot : dateSlots) {
            try {
                formattedDateSlots.add(targetDateFormat.format(sourceDateFormat.parse(dateSlot)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return formattedDateSlots;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceCategoryName() {
        return serviceCategoryName;
    }

    public void setServiceCategoryName(String serviceCategoryName) {
        this.serviceCategoryName = serviceCategoryName;
    }

    public String getSelectedDateSlot() {
        return selectedDateSlot;
    }

    public void setSelectedDateSlot(String selectedDateSlot) {
        this.selectedDateSlot = selectedDateSlot;
    }
}
