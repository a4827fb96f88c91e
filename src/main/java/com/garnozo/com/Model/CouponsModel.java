package com.garnozo.com.Model;

/**
 * One coupon. type "1" means amt is a flat amount, any other type a percentage; amt must
 * hold an integer for the adapters' Integer.parseInt.
 */
public class CouponsModel {

    private String code;
    private String type;
    private String description;
    private String amt;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }
}
