/*
 * Holds one test record (its own id, the center's id and name, the test name, an int price, a
 * detail text and a category) and passes it between components as a Parcel. writeToParcel and the
 * public Parcel constructor handle the seven fields in the same order, with the price as the only
 * int, in the fifth slot. CREATOR is how the framework reaches that constructor.
 */
package com.garnozo.com.material.diagnostics.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DiagnosticTestItem implements Parcelable {
    String id;
    String centerId;
    String centerName;
    String testName;
    /**
     * An int, so it is 0 when never set, and it carries no fractional amounts.
     */
    int price;
    String testDetail;
    String testCategory;

    public DiagnosticTestItem() {


    }

    /**
     * Mirrors writeToParcel slot for slot: id, center id, center name, test name, price, detail,
     * category. Any change to one list must be made to the other.
     */
    public DiagnosticTestItem(Parcel parcel) {

        this.id=parcel.readString();
        this.centerId =parcel.readString();
        this.centerName =parcel.readString();
        this.testName = parcel.readString();
        this.price=parcel.readInt();
        this.testDetail =parcel.readString();
        this.testCategory =parcel.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getTest_detail() {
        return testDetail;
    }

    public void setTest_detail(String testDetail) {
        this.testDetail = testDetail;
    }

    public String getTest_category() {
        return testCategory;
    }

    public void setTest_category(String testCategory) {
        this.testCategory = testCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored, so the same values are written in every context.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(centerId);
        parcel.writeString(centerName);
        parcel.writeString(testName);
        parcel.writeInt(price);
        parcel.writeString(testDetail);
        parcel.writeString(testCategory);

    }


    /**
     * Public static field that Android looks up by name. newArray returns an array of nulls of the
     * requested size.
     */
    public static final Creator<DiagnosticTestItem> CREATOR = new Creator<DiagnosticTestItem>() {
        @Override
        public DiagnosticTestItem createFromParcel(Parcel parcel) {
            return new DiagnosticTestItem(parcel);
        }

        @Override
        public DiagnosticTestItem[] newArray(int size) {
            return new DiagnosticTestItem[size];
        }
    };
}
