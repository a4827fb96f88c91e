/*
 * Holds the details of one diagnostic center as twelve strings (id, name, timings, contact,
 * address, city, state, technician, accreditation, facility and two image values) and passes them
 * between Android components as a Parcel. writeToParcel and the protected Parcel constructor,
 * which CREATOR calls, handle the twelve strings in one shared order. The order of the accessors
 * differs from that order, but only the parcel order affects serialization. A field never set
 * travels as null, since Parcel.writeString accepts null and readString gives it back.
 */
package com.garnozo.com.material.diagnostics.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DiagnosticItem implements Parcelable {

    /**
     * Fields are package-private, so classes in the same package can read and write them directly
     * as well as through the accessors.
     */
    String diagnosticId;
    String diagnosticName;
    String diagnosticTimings;
    String diagnosticContact;
    String diagnosticAddress;
    String diagnosticCity;
    String diagnosticState;
    String diagnosticTechnician;
    String diagnosticAccreditation;
    String diagnosticFacility;
    String diagnosticProfileImage;
    String diagnosticCoverImage;

    /**
     * Lets callers build an item empty and fill it field by field through the setters.
     */
    public DiagnosticItem() {
    }

    /**
     * Being protected, code outside the package rebuilds items through CREATOR. Contact is read
     * fourth, right after timings, to match writeToParcel, even though its accessors sit near the
     * end of the class.
     */
    protected DiagnosticItem(Parcel in) {
        diagnosticId = in.readString();
        diagnosticName = in.readString();
        diagnosticTimings = in.readString();
        diagnosticContact=in.readString();
        diagnosticAddress = in.readString();
        diagnosticCity = in.readString();
        diagnosticState = in.readString();
        diagnosticTechnician = in.readString();
        diagnosticAccreditation = in.readString();
        diagnosticFacility = in.readString();
        diagnosticProfileImage = in.readString();
        diagnosticCoverImage = in.readString();
    }

    /**
     * Android finds this public static field by name when unparceling. createFromParcel delegates
     * to the protected constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Creator<DiagnosticItem> CREATOR = new Creator<DiagnosticItem>() {
        @Override
        public DiagnosticItem createFromParcel(Parcel in) {
            return new DiagnosticItem(in);
        }

        @Override
        public DiagnosticItem[] newArray(int size) {
            return new DiagnosticItem[size];
        }
    };

    public String getDiagnostic_id() {
        return diagnosticId;
    }

    public void setDiagnostic_id(String diagnosticId) {
        this.diagnosticId = diagnosticId;
    }

    public String getDiagnostic_name() {
        return diagnosticName;
    }

    public void setDiagnostic_name(String diagnosticName) {
        this.diagnosticName = diagnosticName;
    }

    public String getDiagnostic_timings() {
        return diagnosticTimings;
    }

    public void setDiagnostic_timings(String diagnosticTimings) {
        this.diagnosticTimings = diagnosticTimings;
    }

    public String getDiagnostic_address() {
        return diagnosticAddress;
    }

    public void setDiagnostic_address(String diagnosticAddress) {
        this.diagnosticAddress = diagnosticAddress;
    }

    public String getDiagnostic_city() {
        return diagnosticCity;
    }

    public void setDiagnostic_city(String diagnosticCity) {
        this.diagnosticCity = diagnosticCity;
    }

    public String getDiagnostic_state() {
        return diagnosticState;
    }

    public void setDiagnostic_state(String diagnosticState) {
        this.diagnosticState = diagnosticState;
    }

    public String getDiagnostic_accreditation() {
        return diagnosticAccreditation;
    }

    public void setDiagnostic_accreditation(String diagnosticAccreditation) {
        this.diagnosticAccreditation = diagnosticAccreditation;
    }

    public String getDiagnostic_facility() {
        return diagnosticFacility;
    }

    public void setDiagnostic_facility(String diagnosticFacility) {
        this.diagnosticFacility = diagnosticFacility;
    }

    public String getDiagnostic_profile_image() {
        return diagnosticProfileImage;
    }

    public void setDiagnostic_profile_image(String diagnosticProfileImage) {
        this.diagnosticProfileImage = diagnosticProfileImage;
    }

    public String getDiagnostic_cover_image() {
        return diagnosticCoverImage;
    }

    public void setDiagnostic_cover_image(String diagnosticCoverImage) {
        this.diagnosticCoverImage = diagnosticCoverImage;
    }

    public String getDiagnostic_contact() {
        return diagnosticContact;
    }

    public void setDiagnostic_contact(String diagnosticContact) {
        this.diagnosticContact = diagnosticContact;
    }

    public String getDiagnostic_technician() {
        return diagnosticTechnician;
    }

    public void setDiagnostic_technician(String diagnosticTechnician) {
        this.diagnosticTechnician = diagnosticTechnician;
    }

    /**
     * 0 means the parceled content has no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field has to be added at the same position here and in the Parcel constructor.
     * Otherwise every field after it shifts by one slot on read, for example the city would land
     * in the state.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(diagnosticId);
        parcel.writeString(diagnosticName);
        parcel.writeString(diagnosticTimings);
        parcel.writeString(diagnosticContact);
        parcel.writeString(diagnosticAddress);
        parcel.writeString(diagnosticCity);
        parcel.writeString(diagnosticState);
        parcel.writeString(diagnosticTechnician);
        parcel.writeString(diagnosticAccreditation);
        parcel.writeString(diagnosticFacility);
        parcel.writeString(diagnosticProfileImage);
        parcel.writeString(diagnosticCoverImage);
    }
}
