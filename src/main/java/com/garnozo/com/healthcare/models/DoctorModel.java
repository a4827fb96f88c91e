/*
 * Holds a doctor's two int ids, name and speciality, and can cross between screens either as a
 * parcel or as a serialized object.
 */
package com.garnozo.com.healthcare.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A doctor of a hospital. It is Parcelable for the "hdoctors" fragment argument and Serializable
 * for the ArrayList extras "doctors" and "filteredDoctors"; no caller passes a single DoctorModel
 * to putExtra, where having both would be ambiguous.
 */
public class DoctorModel implements Parcelable, Serializable {

    private int hId;
    private int dId;
    private String dName;
    private String speciality;

    public DoctorModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, two ints and then two
     * strings; changing one side without the other misaligns every value.
     */
    protected DoctorModel(Parcel in) {
        hId = in.readInt();
        dId = in.readInt();
        dName = in.readString();
        speciality = in.readString();
    }

    /**
     * The framework looks up this static CREATOR to rebuild single instances and typed arrays from
     * a parcel.
     */
    public static final Creator<DoctorModel> CREATOR = new Creator<DoctorModel>() {
        @Override
        public DoctorModel createFromParcel(Parcel in) {
            return new DoctorModel(in);
        }

        @Override
        public DoctorModel[] newArray(int size) {
            return new DoctorModel[size];
        }
    };

    public int gethId() {
        return hId;
    }

    public void sethId(int hId) {
        this.hId = hId;
    }

    public int getdId() {
        return dId;
    }

    public void setdId(int dId) {
        this.dId = dId;
    }

    public String getdName() {
        return dName;
    }

    public void setdName(String dName) {
        this.dName = dName;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(hId);
        parcel.writeInt(dId);
        parcel.writeString(dName);
        parcel.writeString(speciality);
    }
}
