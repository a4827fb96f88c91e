/*
 * Holds one booked appointment: ids for the record and the user, an order id, the doctor, hospital
 * and speciality, the appointment and creation dates, and the patient's name, age, gender, email,
 * mobile and condition. Unlike the gsonobjects classes it does not implement Serializable, and its
 * getters and setters only read and write fields, with no checks.
 */
package com.garnozo.com.healthcare;

public class AppointmentModel {
    /**
     * Fields have package access, so code in the same package can set them directly without going
     * through the setters.
     */
    int id;
    int userId;
    String orderId;
    String doctorName;
    String hospitalName;
    /**
     * Kept as text rather than a boolean, so whatever string the source supplies is stored as is.
     */
    String visitedBefore;
    /**
     * Both dates are unparsed strings, so comparing or sorting them depends on a text format this
     * class does not fix.
     */
    String appointmentDate;
    String patientName;
    /**
     * Age is a String, so non-numeric or empty values are stored without error.
     */
    String patientAge;
    String patientGender;
    String patientEmail;
    String patientMobile;
    String patientCondition;
    String createdAtDate;
    String specialityBooked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getVisitedBefore() {
        return visitedBefore;
    }

    public void setVisitedBefore(String visitedBefore) {
        this.visitedBefore = visitedBefore;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public String getPatientEmail() {
        return patientEmail;
    }

    public void setPatientEmail(String patientEmail) {
        this.patientEmail = patientEmail;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    public String getPatientCondition() {
        return patientCondition;
    }

    public void setPatientCondition(String patientCondition) {
        this.patientCondition = patientCondition;
    }

    public String getCreatedAtDate() {
        return createdAtDate;
    }

    public void setCreatedAtDate(String createdAtDate) {
        this.createdAtDate = createdAtDate;
    }

    public String getSpecialityBooked() {
        return specialityBooked;
    }

    public void setSpecialityBooked(String specialityBooked) {
        this.specialityBooked = specialityBooked;
    }
}
