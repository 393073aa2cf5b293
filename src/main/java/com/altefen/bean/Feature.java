/*
 * Describes one feature with a type tag, alert settings, product and account code arrays, balance
 * limits, a description and name, a FeatureType and an id. It is a plain holder with paired
 * accessors. toString builds a single line of "name = value" pairs.
 */
package com.altefen.bean;

public class Feature {
    /**
     * The $ is a legal character in a Java identifier, and the accessors keep it as set$type and
     * get$type.
     */
    private String $type;
    private boolean alertEnabled;
    private String phoneNumber;
    /**
     * The arrays are stored and returned by reference, so a caller that changes an array it passed
     * in or got back changes what this object holds.
     */
    private String[] PRODUCT;
    private String[] ACCOUNT;
    private double minBalance;
    private String description;
    private boolean runBelowZero;
    private String name;
    private FeatureType featureType;
    private String featureID;
    private double minOpeningDeposit;


    public void set$type(String type) {
        $type = type;
    }

    public String get$type() {
        return $type;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * getphoneNumber and the alertEnabled accessors put a lowercase letter after the prefix, so
     * callers must match that exact spelling.
     */
    public String getphoneNumber() {
        return phoneNumber;
    }
    public void setalertEnabled(boolean alertEnabled) {
        this.alertEnabled = alertEnabled;
    }

    public boolean getalertEnabled() {
        return alertEnabled;
    }
    public String[] getPRODUCT() {
        return PRODUCT;
    }

    public void setPRODUCT(String[] PRODUCT) {
        this.PRODUCT = PRODUCT;
    }

    public String[] getACCOUNT() {
        return ACCOUNT;
    }

    public void setACCOUNT(String[] ACCOUNT) {
        this.ACCOUNT = ACCOUNT;
    }

    public double getMinBalance() {
        return minBalance;
    }

    public void setMinBalance(double minBalance) {
        this.minBalance = minBalance;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getRunBelowZero() {
        return runBelowZero;
    }

    public void setRunBelowZero(boolean runBelowZero) {
        this.runBelowZero = runBelowZero;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FeatureType getFeatureType() {
        return featureType;
    }

    public void setFeatureType(FeatureType featureType) {
        this.featureType = featureType;
    }

    public String getFeatureID() {
        return featureID;
    }

    public void setFeatureID(String featureID) {
        this.featureID = featureID;
    }

    public double getMinOpeningDeposit() {
        return minOpeningDeposit;
    }

    public void setMinOpeningDeposit(double minOpeningDeposit) {
        this.minOpeningDeposit = minOpeningDeposit;
    }

    @Override
    public String toString() {
        // Covers the fields from PRODUCT onward; $type, alertEnabled and phoneNumber are left out
        // of the string.
        return "PRODUCT = "+PRODUCT+", ACCOUNT = "+ACCOUNT+", minBalance = "+minBalance+", description = "+description+", runBelowZero = "+runBelowZero+", name = "+name+", featureType = "+featureType+", featureID = "+featureID+", minOpeningDeposit = "+minOpeningDeposit;
    }

}
