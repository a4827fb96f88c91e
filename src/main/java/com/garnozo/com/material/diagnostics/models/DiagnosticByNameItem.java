/*
 * Holds one diagnostic test entry (center id and name, test name, a whole-number price, category,
 * profile, city and state) and passes it between Android components as a Parcel. writeToParcel
 * writes the eight fields in a fixed order. The Parcel constructor, reached through CREATOR, reads
 * them back in that same order, so the two must always be edited together. The getters and setters
 * use underscore names that differ from the field names.
 */
package com.garnozo.com.material.diagnostics.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DiagnosticByNameItem implements Parcelable{

    String centerId;
    String centerName;
    String testName;
    /**
     * The only non-string field; it travels with writeInt and readInt in the fourth slot, so its
     * position among the strings matters.
     */
    int testPrice;
    String testCategory;
    String testProfile;
    String testCity;
    String testState;

    public DiagnosticByNameItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: center id, center name, test name, price,
     * then the four strings. A swapped pair would silently put, say, the center name into
     * centerId. Reading the int from a string slot would misalign every later read.
     */
    public DiagnosticByNameItem(Parcel parcel){
        this.centerId =parcel.readString();
        this.centerName = parcel.readString();
        this.testName =parcel.readString();
        this.testPrice = parcel.readInt();
        this.testCategory =parcel.readString();
        this.testProfile =parcel.readString();
        this.testCity =parcel.readString();
        this.testState =parcel.readString();
    }

    public String getCenter_id() {
        return centerId;
    }

    public void setCenter_id(String centerId) {
        this.centerId = centerId;
    }

    public String getCenter_name() {
        return centerName;
    }

    public void setCenter_name(String centerName) {
        this.centerName = centerName;
    }

    public String getTest_name() {
        return testName;
    }

    public void setTest_name(String testName) {
        this.testName = testName;
    }

    public int getTest_price() {
        return testPrice;
    }

    public void setTest_price(int testPrice) {
        this.testPrice = testPrice;
    }

    public String getTest_category() {
        return testCategory;
    }

    public void setTest_category(String testCategory) {
        this.testCategory = testCategory;
    }

    public String getTest_profile() {
        return testProfile;
    }

    public void setTest_profile(String testProfile) {
        this.testProfile = testProfile;
    }

    public String getTest_city() {
        return testCity;
    }

    public void setTest_city(String testCity) {
        this.testCity = testCity;
    }

    public String getTest_state() {
        return testState;
    }

    public void setTest_state(String testState) {
        this.testState = testState;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(centerId);
        parcel.writeString(centerName);
        parcel.writeString(testName);
        parcel.writeInt(testPrice);
        parcel.writeString(testCategory);
        parcel.writeString(testProfile);
        parcel.writeString(testCity);
        parcel.writeString(testState);
    }

    /**
     * Android looks up this public static field by name to rebuild instances. newArray only
     * allocates an array of the requested size, with every slot null.
     */
    public static final Creator<DiagnosticByNameItem> CREATOR = new Creator<DiagnosticByNameItem>() {
        @Override
        public DiagnosticByNameItem createFromParcel(Parcel parcel) {
            return new DiagnosticByNameItem(parcel);
        }

        @Override
        public DiagnosticByNameItem[] newArray(int size) {
            return new DiagnosticByNameItem[size];
        }
    };
}
