/*
 * Holds one listing record as a flat set of text fields plus an optional list of doctors, and is
 * passed between screens by Java serialization. Every value, including the id, the coordinates and
 * the fees, stays a String, so any arithmetic or map use needs parsing first. The doctor list,
 * unlike the strings, has no default and stays null until it is set.
 */
package com.garnozo.com.healthcare.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A hospital or a doctor from the listings. Strings start empty rather than null because the
 * adapters call isEmpty and equalsIgnoreCase on them. doctorModelList is an ArrayList so it can go
 * straight into an intent extra.
 */
public class HealthCareFeedItem implements Serializable {

    /**
     * A String id, so comparing two items' ids needs equals, not ==.
     */
    private String id = "";
    private String health_care_name = "";
    private String image = "";
    private String hospital_cover = "";
    private String history = "";
    private String departments = "";
    private String emergency_service_contact = "";
    private String location = "";
    private String accreditations = "";
    private String facilities = "";
    private String capacity = "";
    /**
     * Latitude and longitude are text; a map or distance calculation must parse them, for example
     * with Double.parseDouble, and the empty default fails that parse with a
     * NumberFormatException.
     */
    private String latitude = "";
    private String longitude = "";
    private String status = "";
    private String doctorsHospital = "";
    private String experience = "";
    private String speciality = "";
    private String time = "";
    /**
     * Fees are text as well, so ordering by price needs parsing first: compared as strings, "1200"
     * sorts before "900".
     */
    private String fees = "";
    private String city = "";
    private String state = "";
    /**
     * Every element must be Serializable for this item to serialize, and DoctorModel is. The list
     * stays null until setDoctorModelList is called, so readers must check before iterating.
     */
    private ArrayList<DoctorModel> doctorModelList;

    public String getId() {
        return id;
    }

    /**
     * Setters store whatever they receive, null included, so the empty-string default holds only
     * while callers pass non-null values.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getHealth_care_name() {
        return health_care_name;
    }

    public void setHealth_care_name(String health_care_name) {
        this.health_care_name = health_care_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHospital_cover() {
        return hospital_cover;
    }

    public void setHospital_cover(String hospital_cover) {
        this.hospital_cover = hospital_cover;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public String getDepartments() {
        return departments;
    }

    public void setDepartments(String departments) {
        this.departments = departments;
    }

    public String getEmergency_service_contact() {
        return emergency_service_contact;
    }

    public void setEmergency_service_contact(String emergency_service_contact) {
        this.emergency_service_contact = emergency_service_contact;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAccreditations() {
        return accreditations;
    }

    public void setAccreditations(String accreditations) {
        this.accreditations = accreditations;
    }

    public String getFacilities() {
        return facilities;
    }

    public void setFacilities(String facilities) {
        this.facilities = facilities;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDoctorsHospital() {
        return doctorsHospital;
    }

    public void setDoctorsHospital(String doctorsHospital) {
        this.doctorsHospital = doctorsHospital;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFees() {
        return fees;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ArrayList<DoctorModel> getDoctorModelList() {
        // Returns the stored list itself, not a copy, so changes made through it show up in this
        // item.
        return doctorModelList;
    }

    public void setDoctorModelList(ArrayList<DoctorModel> doctorModelList) {
        this.doctorModelList = doctorModelList;
    }
}
