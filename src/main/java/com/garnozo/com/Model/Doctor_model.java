package com.garnozo.com.Model;

public class Doctor_model {

    private String id;
    private String name;
    private String mobile;
    private String mci;
    private String email;
    private String category;
    private String about;
    private String exp;
    private String qulification;
    private String timing;
    private String fees;
    private String city;
    private String status;
    private String token;
    /**
     * Never set anywhere, so it stays null and the lists show their placeholder.
     */
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMci() {
        return mci;
    }

    public void setMci(String mci) {
        this.mci = mci;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getcategory() {
        return category;
    }

    public void setcategory(String category) {
        this.category = category;
    }

    public String getabout() {
        return about;
    }

    public void setabout(String about) {
        this.about = about;
    }

    public String getexp() {
        return exp;
    }

    public void setexp(String exp) {
        this.exp = exp;
    }

    public String getqulification() {
        return qulification;
    }

    public void setqulification(String qulification) {
        this.qulification = qulification;
    }

    public String gettiming() {
        return timing;
    }

    public void settiming(String timing) {
        this.timing = timing;
    }

    public String getfees() {
        return fees;
    }

    public void setfees(String fees) {
        this.fees = fees;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getstatus() {
        return status;
    }

    public void setstatus(String status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImage() {
        return image;
    }
}
