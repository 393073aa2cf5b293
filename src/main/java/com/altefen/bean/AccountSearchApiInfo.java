/*
 * Holds one account-search result: balance, account and customer names, number, type, branch,
 * phone, BvnNumber and status. getAccountName derives a display name by preferring AccountName,
 * falling back to CustomerName, and cutting the text at the first '['. getCustomerName returns
 * that same derived value, so the stored CustomerName is only ever read through the fallback.
 * ObjectID is public and also has accessors.
 */
package com.altefen.bean;

import com.altefen.tools.Utils;

public class AccountSearchApiInfo {
    private float AccountBalance;
    private String AccountName;
    private String AccountNumber;
    private String AccountType;
    private String BranchName;
    private int BranchId;
    private String CustomerName;

    /**
     * Public, so callers can change it without going through setObjectID.
     */
    public int ObjectID;

    private String PhoneNumber;
    private String BvnNumber;
    private String Status;


    public String getBranchName() {
        return BranchName;
    }

    public String getAccountName() {
        String accountname;
        // A null or empty AccountName falls back to CustomerName; if that is also null, the
        // indexOf call below throws NullPointerException.
        if (Utils.isNullOrEmpty(AccountName)) {
            accountname = CustomerName;
        } else {
            accountname = AccountName;
        }
        // The test is > 0, so a '[' at index 0 leaves the name unchanged; "Main Acct [SAV]"
        // becomes "Main Acct " with its trailing space kept.
        if (accountname.indexOf('[') > 0) {
            // keep only the part before the first '['
            accountname = accountname.split("\\[")[0];
        }
        return accountname;
    }

    public String getCustomerName() {
        // Returns the derived account name, not the stored CustomerName, whenever AccountName is
        // non-empty.
        return getAccountName();
    }

    public String getAccountNumber() {
        return AccountNumber;
    }

    public String getAccountType() {
        return AccountType;
    }

    public float getAccountBalance() {
        return AccountBalance;
    }

    public String getStatus() {
        return Status;
    }

    public int getBranchId() {
        return BranchId;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getBvnNumber() {
        return BvnNumber;
    }

    public void setObjectID(int objectID) {
        ObjectID = objectID;
    }

    public int getObjectID() {
        return ObjectID;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }


    public void setAccountNumber(String accountNumber) {
        AccountNumber = accountNumber;
    }

    public void setAccountType(String accountType) {
        AccountType = accountType;
    }

    public void setAccountBalance(float accountBalance) {
        AccountBalance = accountBalance;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setBranchId(int branchId) {
        BranchId = branchId;
    }


    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setBvnNumber(String bvnNumber) {
        BvnNumber = bvnNumber;
    }
}
