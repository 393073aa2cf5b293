/*
 * Mutable holder for an account owner: home branch, person and identity info, account number
 * arrays, customer details, references and comments, each reached through a getter and setter
 * pair. Setters store the given reference as is, so the arrays remain shared with the caller.
 * Accounts and ACCOUNTS are two independent fields with separate accessors, and setting one leaves
 * the other unchanged. toString concatenates every field into one line.
 */
package com.altefen.bean;

public class AccountOwners {


    private com.altefen.bean.HomeBranch HomeBranch;
    private PersonInfo PersonInfo;
    private IdentityInfo identityInfo;
    /**
     * Separate from ACCOUNTS below; nothing in this class keeps the two in step.
     */
    private String[] Accounts;
    private String[] OtherBankAccounts;
    private String customerSince;
    private String IdNumber;
    private String Name;
    /**
     * Read and written only through getACCOUNTS and setACCOUNTS, never through the Accounts
     * accessors.
     */
    private String[] ACCOUNTS;
    private String Email;
    private String[] References;
    private String CorpInfo;
    /**
     * A primitive int, so it reads 0 when never set, while the object fields read null.
     */
    private int customerID;

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    private String comments;

    public HomeBranch getHomeBranch() {
        return HomeBranch;
    }

    public void setHomeBranch(HomeBranch homeBranch) {
        HomeBranch = homeBranch;
    }

    public IdentityInfo getIdentityInfo() {
        return identityInfo;
    }

    public void setIdentityInfo(IdentityInfo identityInfo) {
        this.identityInfo = identityInfo;
    }

    public String[] getAccounts() {
        return Accounts;
    }

    public void setAccounts(String[] accounts) {
        Accounts = accounts;
    }

    public String[] getOtherBankAccounts() {
        return OtherBankAccounts;
    }

    public void setOtherBankAccounts(String[] otherBankAccounts) {
        OtherBankAccounts = otherBankAccounts;
    }

    public String getCustomerSince() {
        return customerSince;
    }

    public void setCustomerSince(String customerSince) {
        this.customerSince = customerSince;
    }

    public String getIdNumber() {
        return IdNumber;
    }

    public void setIdNumber(String idNumber) {
        IdNumber = idNumber;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String[] getACCOUNTS() {
        return ACCOUNTS;
    }

    public void setACCOUNTS(String[] ACCOUNTS) {
        this.ACCOUNTS = ACCOUNTS;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String[] getReferences() {
        return References;
    }

    public void setReferences(String[] references) {
        References = references;
    }

    public String getCorpInfo() {
        return CorpInfo;
    }

    public void setCorpInfo(String corpInfo) {
        CorpInfo = corpInfo;
    }

    public int getCustomerID() {
        return customerID;
    }

    public void setCustomerID(int customerID) {
        this.customerID = customerID;
    }

    public PersonInfo getPersonInfo() {
        return PersonInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        PersonInfo = personInfo;
    }

    @Override
    public String toString() {
        // The String arrays are concatenated as objects, so their elements are not listed; nested
        // objects such as HomeBranch print through their own toString, and PersonInfo appears near
        // the end rather than in declaration order.
        return
                "HomeBranch = " + HomeBranch + ", " +
                        "identityInfo = " + identityInfo + ", " +
                        "Accounts = " + Accounts + ", " +
                        "OtherBankAccounts = " + OtherBankAccounts + ", " +
                        "customerSince = " + customerSince + ", " +
                        "IdNumber = " + IdNumber + ", " +
                        "Name = " + Name + ", " +
                        "ACCOUNTS = " + ACCOUNTS + ", " +
                        "Email = " + Email + ", " +
                        "References = " + References + ", " +
                        "CorpInfo = " + CorpInfo + ", " +
                        "customerID = " + customerID + ", " +
                        "PersonInfo = " + PersonInfo + ", " +
                        "comments = " + comments + "]";
    }
}
