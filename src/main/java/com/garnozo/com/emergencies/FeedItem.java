/*
 * Plain holder for one emergency service's name, contact, address, city and state. The activity
 * fills it through setters while parsing the feed and the list adapter reads it. The
 * three-argument constructor sets only name, contact and address, leaving city and state null.
 */
package com.garnozo.com.emergencies;

public class FeedItem {

    /**
     * Package-private fields; the getters and setters use underscored names for the same values.
     */
    String emergencyServiceName, emergencyServiceContact, emergencyServiceAddress, emergencyServiceCity, emergencyServiceState;

    public FeedItem() {
    }

    public FeedItem(String name, String contact, String address) {
        super();
        this.emergencyServiceName = name;
        this.emergencyServiceContact = contact;
        this.emergencyServiceAddress = address;
    }


    public String getEmergency_service_name() {
        return emergencyServiceName;
    }

    public void setEmergency_service_name(String emergencyServiceName) {
        this.emergencyServiceName = emergencyServiceName;
    }

    /**
     * The contact string can hold several numbers separated by commas; the adapter splits it into
     * a pick list.
     */
    public String getEmergency_service_contact() {
        return emergencyServiceContact;
    }

    public void setEmergency_service_contact(String emergencyServiceContact) {
        this.emergencyServiceContact = emergencyServiceContact;
    }

    public String getEmergency_service_address() {
        return emergencyServiceAddress;
    }

    public void setEmergency_service_address(String emergencyServiceAddress) {
        this.emergencyServiceAddress = emergencyServiceAddress;
    }

    public String getEmergency_service_city() {
        return emergencyServiceCity;
    }

    public void setEmergency_service_city(String emergencyServiceCity) {
        this.emergencyServiceCity = emergencyServiceCity;
    }

    public String getEmergency_service_state() {
        return emergencyServiceState;
    }

    public void setEmergency_service_state(String emergencyServiceState) {
        this.emergencyServiceState = emergencyServiceState;
    }
}
