package com.garnozo.com.Model;

/**
 * One prescribed medicine. moring, afternon, evening and night hold "1" when a dose is due
 * then.
 */
public class PrescriptionModel {

    private String medicinename;
    private String dosage;
    private String frequency;
    private String medicinetype;
    private String moring;
    private String afternon;
    private String evening;
    private String night;

    public String getMedicinename() {
        return medicinename;
    }

    public void setMedicinename(String medicinename) {
        this.medicinename = medicinename;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getMedicinetype() {
        return medicinetype;
    }

    public void setMedicinetype(String medicinetype) {
        this.medicinetype = medicinetype;
    }

    public String getMoring() {
        return moring;
    }

    public void setMoring(String moring) {
        this.moring = moring;
    }

    public String getAfternon() {
        return afternon;
    }

    public void setAfternon(String afternon) {
        this.afternon = afternon;
    }

    public String getEvening() {
        return evening;
    }

    public void setEvening(String evening) {
        this.evening = evening;
    }

    public String getNight() {
        return night;
    }

    public void setNight(String night) {
        this.night = night;
    }
}
