/*
 * Carries one insurance company's details as fourteen independent String fields with getters and
 * setters, and travels between screens by Java serialization. No field has a default, so anything
 * not set reads as null.
 */
package com.garnozo.com.material.insurance.models;

import java.io.Serializable;

/**
 * One insurance company. Only Serializable, not also Parcelable, so putExtra("idata", item) has
 * a single matching overload.
 */
public class InsuranceItem implements Serializable {

    /**
     * The id is a String, so compare ids with equals.
     */
    private String insuranceId;
    private String companyName;
    /**
     * Spelled inroduction in both the field and its accessors; renaming any field changes this
     * class's serialized form.
     */
    private String inroduction;
    /**
     * Counts such as covered family members and network hospitals are text, so any numeric use
     * needs parsing and fails on input that is not digits.
     */
    private String familyMembersCovered;
    private String networkHospitals;
    private String disease_cover;
    private String coverage;
    /**
     * Corporate and branch phones and addresses are separate fields, and each may be null on its
     * own.
     */
    private String corporate_phone;
    private String branch_phone;
    private String corporate_address;
    private String branch_address;
    /**
     * co_pay is text too, so a value such as "10%" keeps its symbol and must be stripped before
     * any arithmetic.
     */
    private String co_pay;
    private String profile_image;
    private String cover_image;

    /**
     * Accessors return the stored reference directly; nothing in this class trims or validates a
     * value.
     */
    public String getInsuranceId() {
        return insuranceId;
    }

    public void setInsuranceId(String insuranceId) {
        this.insuranceId = insuranceId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getInroduction() {
        return inroduction;
    }

    public void setInroduction(String inroduction) {
        this.inroduction = inroduction;
    }

    public String getFamilyMembersCovered() {
        return familyMembersCovered;
    }

    public void setFamilyMembersCovered(String familyMembersCovered) {
        this.familyMembersCovered = familyMembersCovered;
    }

    public String getNetworkHospitals() {
        return networkHospitals;
    }

    public void setNetworkHospitals(String networkHospitals) {
        this.networkHospitals = networkHospitals;
    }

    public String getDisease_cover() {
        return disease_cover;
    }

    public void setDisease_cover(String disease_cover) {
        this.disease_cover = disease_cover;
    }

    public String getCoverage() {
        return coverage;
    }

    public void setCoverage(String coverage) {
        this.coverage = coverage;
    }

    public String getCorporate_phone() {
        return corporate_phone;
    }

    public void setCorporate_phone(String corporate_phone) {
        this.corporate_phone = corporate_phone;
    }

    public String getBranch_phone() {
        return branch_phone;
    }

    public void setBranch_phone(String branch_phone) {
        this.branch_phone = branch_phone;
    }

    public String getCorporate_address() {
        return corporate_address;
    }

    public void setCorporate_address(String corporate_address) {
        this.corporate_address = corporate_address;
    }

    public String getBranch_address() {
        return branch_address;
    }

    public void setBranch_address(String branch_address) {
        this.branch_address = branch_address;
    }

    public String getCo_pay() {
        return co_pay;
    }

    public void setCo_pay(String co_pay) {
        this.co_pay = co_pay;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }
}
