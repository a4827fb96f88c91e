/*
 * Holds one insurance plan's text fields so Android can pass it between components as a
 * Parcelable. writeToParcel writes the ten strings in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The no-argument constructor and the
 * setters build an instance one field at a time instead.
 */
package com.garnozo.com.material.insurance.models;

import android.os.Parcel;
import android.os.Parcelable;

public class InsurancePlanItem implements Parcelable{
    /**
     * All ten fields are package-private Strings with no defaults. A plan built with the empty
     * constructor holds null in each field until its setter runs, and Parcel carries a null string
     * through as null.
     */
    String id,insuranceCenterId,planName,features,additionalFeatures,benefits,policyDetails,eligibility,exclusion,documentsRequired;

    /**
     * Fields are read strictly in the order writeToParcel writes them. Parcel strings carry no
     * names, so swapping two lines here or there silently puts one field's text into another.
     */
    public InsurancePlanItem(Parcel in) {
        id=in.readString();
        insuranceCenterId=in.readString();
        planName=in.readString();
        features=in.readString();
        additionalFeatures=in.readString();
        benefits=in.readString();
        policyDetails=in.readString();
        eligibility=in.readString();
        exclusion=in.readString();
        documentsRequired=in.readString();
    }

    public InsurancePlanItem() {
    }

    /**
     * Android calls this to rebuild items from a Parcel, and calls newArray for arrays of the
     * given size.
     */
    public static final Parcelable.Creator<InsurancePlanItem> CREATOR
            = new Parcelable.Creator<InsurancePlanItem>() {
        public InsurancePlanItem createFromParcel(Parcel in) {
            return new InsurancePlanItem(in);
        }

        public InsurancePlanItem[] newArray(int size) {
            return new InsurancePlanItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns zero because no field is a file descriptor.
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInsurance_center_id() {
        return insuranceCenterId;
    }

    public void setInsurance_center_id(String insurance_center_id) {
        this.insuranceCenterId = insurance_center_id;
    }

    public String getPlan_name() {
        return planName;
    }

    public void setPlan_name(String plan_name) {
        this.planName = plan_name;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getAdditional_features() {
        return additionalFeatures;
    }

    public void setAdditional_features(String additional_features) {
        this.additionalFeatures = additional_features;
    }

    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public String getPolicy_details() {
        return policyDetails;
    }

    public void setPolicy_details(String policy_details) {
        this.policyDetails = policy_details;
    }

    public String getEligibility() {
        return eligibility;
    }

    public void setEligibility(String eligibility) {
        this.eligibility = eligibility;
    }

    public String getExclusion() {
        return exclusion;
    }

    public void setExclusion(String exclusion) {
        this.exclusion = exclusion;
    }

    public String getDocuments_required() {
        return documentsRequired;
    }

    public void setDocuments_required(String documents_required) {
        this.documentsRequired = documents_required;
    }


    /**
     * A field added to the class must be written here and read in the constructor at the same
     * position, or every later field shifts by one.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(insuranceCenterId);
        parcel.writeString(planName);
        parcel.writeString(features);
        parcel.writeString(additionalFeatures);
        parcel.writeString(benefits);
        parcel.writeString(policyDetails);
        parcel.writeString(eligibility);
        parcel.writeString(exclusion);
        parcel.writeString(documentsRequired);
    }
}
