/*
 * Carries the values for one account record: account, customer and offering ids, comments, an
 * account number, an applied loan amount with tenor start and end dates, a BvnNumber and an
 * optional originating officer id. It only stores and returns these values and makes no checks
 * between them.
 */
package com.altefen.bean;

public class LightWeightAccountInfo {
    private int AccountId;
    private int CustomerId;
    private int  OfferingId;
    private String  Comments;
    private String AccountNumber;
    private double LoanAppliedAmount;
    /**
     * Tenor dates are plain Strings, so no date format and no start-before-end order is enforced
     * here.
     */
    private String  LoanTenorStartDate;
    private String  LoanTenorEndDate;
    private String  BvnNumber;
    /**
     * This is the only boxed id. It stays null until set, while the int ids fall back to 0, so
     * callers can tell an unset officer from id 0. Unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer OriginatingOfficerId;


    public int getAccountId() {
        return AccountId;
    }

    public int getCustomerId() {
        return CustomerId;
    }

    public int getOfferingId() {
        return OfferingId;
    }

    public String getComments() {
        return Comments;
    }

    public String getAccountNumber() {
        return AccountNumber;
    }

    public double getLoanAppliedAmount() {
        return LoanAppliedAmount;
    }

    public String getLoanTenorStartDate() {
        return LoanTenorStartDate;
    }

    public String getLoanTenorEndDate() {
        return LoanTenorEndDate;
    }

    public String getBvnNumber() {
        return BvnNumber;
    }

    public void setAccountId(int accountId) {
        AccountId = accountId;
    }

    public void setCustomerId(int customerId) {
        CustomerId = customerId;
    }

    public void setOfferingId(int offeringId) {
        OfferingId = offeringId;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public void setAccountNumber(String accountNumber) {
        AccountNumber = accountNumber;
    }

    public void setLoanAppliedAmount(double loanAppliedAmount) {
        LoanAppliedAmount = loanAppliedAmount;
    }

    public void setLoanTenorStartDate(String loanTenorStartDate) {
        LoanTenorStartDate = loanTenorStartDate;
    }

    public void setLoanTenorEndDate(String loanTenorEndDate) {
        LoanTenorEndDate = loanTenorEndDate;
    }

    public void setBvnNumber(String bvnNumber) {
        BvnNumber = bvnNumber;
    }

    public Integer getOriginatingOfficerId() {
        return OriginatingOfficerId;
    }

    public void setOriginatingOfficerId(Integer originatingOfficerId) {
        OriginatingOfficerId = originatingOfficerId;
    }
}
