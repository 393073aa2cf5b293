/*
 * Pairs a numeric status id with its name; the id accessors are spelled getstatusID and
 * setstatusID, with a lower-case "s".
 */
package com.altefen.bean;

public class AccountStatus {

    private int statusID;
    private String statusName;

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getstatusID() {
        return statusID;
    }

    public void setstatusID(int statusID) {
        this.statusID = statusID;
    }
}
