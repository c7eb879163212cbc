/*
 * Plain holder for two in-app purchase settings, a license string and a product id, with a getter
 * and setter for each.
 */
package com.bribevik.desimatch.Models;

public class AboutModels {
    private String inappLicense, inappProductID;

    public String getInappLicense() {
        return inappLicense;
    }

    public void setInappLicense(String inappLicense) {
        this.inappLicense = inappLicense;
    }

    public String getInappProductID() {
        return inappProductID;
    }

    public void setInappProductID(String inappProductID) {
        this.inappProductID = inappProductID;
    }
}
