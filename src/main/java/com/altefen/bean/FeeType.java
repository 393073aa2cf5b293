/*
 * Holds one fee type's settings: whether VAT applies, two int values named dynamic, an amount, a
 * description, an id, the Waiwed flag and a WhenToPost code. All are plain fields with paired
 * accessors and no validation. They start at false, 0, 0.0 or null until set.
 */
package com.altefen.bean;

public class FeeType {

    private boolean applyVAT;
    private int dynamicDepositValue;
    private int dynamicLoanValue;
    /**
     * The amount is a double while the two dynamic values and WhenToPost are ints, so only
     * feeTypeAmount can hold a fraction.
     */
    private double feeTypeAmount;
    private String feeTypeDescription;
    private int feeTypeID;
    private boolean Waiwed;
    private int WhenToPost;



    public void setApplyVAT(boolean applyVAT) {
        this.applyVAT = applyVAT;
    }


    public boolean getApplyVAT() {
        return applyVAT;
    }


    public void setDynamicDepositValue(int dynamicDepositValue) {
        this.dynamicDepositValue = dynamicDepositValue;
    }


    public int getDynamicDepositValue() {
        return dynamicDepositValue;
    }


    public void setDynamicLoanValue(int dynamicLoanValue) {
        this.dynamicLoanValue = dynamicLoanValue;
    }


    public int getDynamicLoanValue() {
        return dynamicLoanValue;
    }


    public void setFeeTypeAmount(double feeTypeAmount) {
        this.feeTypeAmount = feeTypeAmount;
    }


    public double getFeeTypeAmount() {
        return feeTypeAmount;
    }


    public void setFeeTypeDescription(String feeTypeDescription) {
        this.feeTypeDescription = feeTypeDescription;
    }


    public String getFeeTypeDescription() {
        return feeTypeDescription;
    }


    public void setFeeTypeID(int feeTypeID) {
        this.feeTypeID = feeTypeID;
    }


    public int getFeeTypeID() {
        return feeTypeID;
    }


    /**
     * The parameter and the field share the name Waiwed, so the this. prefix is what makes the
     * assignment reach the field.
     */
    public void setWaiwed(boolean Waiwed) {
        this.Waiwed = Waiwed;
    }


    public boolean getWaiwed() {
        return Waiwed;
    }


    public void setWhenToPost(int WhenToPost) {
        this.WhenToPost = WhenToPost;
    }


    public int getWhenToPost() {
        return WhenToPost;
    }

}
