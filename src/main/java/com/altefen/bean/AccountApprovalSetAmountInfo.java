/*
 * Holds a comment, an account id and an approved amount. The amount is kept as a String rather
 * than a number, and toString joins all three fields.
 */
package com.altefen.bean;

public class AccountApprovalSetAmountInfo {
    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    private String Comments;

    public int getAccountId() {
        return AccountId;
    }

    public void setAccountId(int accountId) {
        AccountId = accountId;
    }

    private int AccountId;

    public String getApprovedAmount() {
        return ApprovedAmount;
    }

    public void setApprovedAmount(String approvedAmount) {
        ApprovedAmount = approvedAmount;
    }

    private String ApprovedAmount;

    @Override
    public String toString() {
        // Produces text such as "Comments = ok, AccountId = 7, ApprovedAmount = 1000".
        return
                "Comments = " + Comments + ", " +
                        "AccountId = " + AccountId + ", " +
                        "ApprovedAmount = " + ApprovedAmount;
    }
}
