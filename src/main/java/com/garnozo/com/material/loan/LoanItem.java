/*
 * Carries one bank loan's details as fourteen String fields with getters and setters, and is
 * passed between screens by Java serialization. Unset fields read as null, and nothing is
 * validated or trimmed.
 */
package com.garnozo.com.material.loan;

import java.io.Serializable;

/**
 * One bank's loan offer. Only Serializable, not also Parcelable, so putExtra("ldata", item) has a
 * single matching overload.
 */
public class LoanItem implements Serializable {

    /**
     * The id is a String, so compare it with equals rather than ==.
     */
    private String id;
    private String bank_name;
    /**
     * Rates, fees, amounts and tenure are all text, so a value such as "10.5" must be parsed
     * before any calculation, and text that carries symbols fails Double.parseDouble.
     */
    private String interest_rate;
    private String processing_fee;
    private String loan_amount;
    private String tenure_range;
    /**
     * Feature, document, perk and charge fields are free text, with no structure imposed here.
     */
    private String loan_features;
    private String documents;
    private String perks;
    private String fee_and_charges;
    private String branches;
    private String eligibility_criteria;
    /**
     * profile_url and cover_url are plain strings; nothing here checks that they are well-formed
     * URLs.
     */
    private String profile_url;
    private String cover_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getInterest_rate() {
        return interest_rate;
    }

    public void setInterest_rate(String interest_rate) {
        this.interest_rate = interest_rate;
    }

    public String getProcessing_fee() {
        return processing_fee;
    }

    public void setProcessing_fee(String processing_fee) {
        this.processing_fee = processing_fee;
    }

    public String getLoan_amount() {
        return loan_amount;
    }

    public void setLoan_amount(String loan_amount) {
        this.loan_amount = loan_amount;
    }

    public String getTenure_range() {
        return tenure_range;
    }

    public void setTenure_range(String tenure_range) {
        this.tenure_range = tenure_range;
    }

    public String getLoan_features() {
        return loan_features;
    }

    public void setLoan_features(String loan_features) {
        this.loan_features = loan_features;
    }

    public String getDocuments() {
        return documents;
    }

    public void setDocuments(String documents) {
        this.documents = documents;
    }

    public String getPerks() {
        return perks;
    }

    public void setPerks(String perks) {
        this.perks = perks;
    }

    public String getFee_and_charges() {
        return fee_and_charges;
    }

    public void setFee_and_charges(String fee_and_charges) {
        this.fee_and_charges = fee_and_charges;
    }

    public String getBranches() {
        return branches;
    }

    public void setBranches(String branches) {
        this.branches = branches;
    }

    public String getEligibility_criteria() {
        return eligibility_criteria;
    }

    public void setEligibility_criteria(String eligibility_criteria) {
        this.eligibility_criteria = eligibility_criteria;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }
}
