/*
 * Carries one deposit account's number, id, balance and available balance as plain fields with
 * getters and setters and no checks.
 */
package com.altefen.bean;

public class DepositAccount {
    private String accountNumber;
    private float accountID;
    private float accountBalance;
    private float AvaiableBallance;

    public float getAccountBalance() {
        return accountBalance;
    }

    public float getAccountID() {
        return accountID;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public float getAvaiableBallance() {
        return AvaiableBallance;
    }

    public void setAccountBalance(float accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setAccountID(float accountID) {
        this.accountID = accountID;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * The field's capital A sets it apart from the lowercase parameter, so the assignment needs no
     * this. prefix; making the two names equal would turn it into a self-assignment.
     */
    public void setAvaiableBallance(float avaiableBallance) {
        AvaiableBallance = avaiableBallance;
    }
}
