/*
 * Holds one transaction-history record as plain mutable state: ten fields, each read and written
 * through a matching getter and setter, plus a toString that prints them all. Nothing is validated
 * or derived, so every value, including both dates kept as Strings, is exactly what the last
 * setter call stored.
 */
package com.altefen.bean;

public class TransactionHistoryInfo {

    /**
     * Fields start with a capital letter, so each setter assigns them directly without this.,
     * since its lowercase parameter is a different name.
     */
    private String TransactionType;
    private String UserName;
    private String EntryType;
    private int ObjectID;
    private String Comments;
    /**
     * Amount and Balance are doubles that stay 0.0 until set, as ObjectID stays 0 and the String
     * fields stay null.
     */
    private double Amount;
    private String RefNumber;
    private String ValueDate;
    private double Balance;

    private String TransactionDate;

    public String getTransactionType() {
        return TransactionType;
    }

    public void setTransactionType(String transactionType) {
        TransactionType = transactionType;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getEntryType() {
        return EntryType;
    }

    public void setEntryType(String entryType) {
        EntryType = entryType;
    }

    public int getObjectID() {
        return ObjectID;
    }

    public void setObjectID(int objectID) {
        ObjectID = objectID;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getRefNumber() {
        return RefNumber;
    }

    public void setRefNumber(String refNumber) {
        RefNumber = refNumber;
    }

    public String getValueDate() {
        return ValueDate;
    }

    public void setValueDate(String valueDate) {
        ValueDate = valueDate;
    }

    public double getBalance() {
        return Balance;
    }

    public void setBalance(double balance) {
        Balance = balance;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        TransactionDate = transactionDate;
    }

    @Override
    public String toString() {
        // Concatenation prints unset String fields as null and doubles in Double.toString form, so
        // an Amount of 1500 appears as Amount = 1500.0.
        return "[" +
                "TransactionType = " + TransactionType +
                ", UserName = " + UserName +
                ", EntryType = " + EntryType +
                ", ObjectID = " + ObjectID +
                ", Comments = " + Comments +
                ", Amount = " + Amount +
                ", RefNumber = " + RefNumber +
                ", ValueDate = " + ValueDate +
                ", Balance = " + Balance +
                ", TransactionDate = " + TransactionDate +
                "]";
    }
}
