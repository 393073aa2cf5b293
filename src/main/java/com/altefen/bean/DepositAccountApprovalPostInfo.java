/*
 * Pairs an int account id with a funding account id held as text, and toString prints both as
 * "AccountId = …, FundFromAccountId = …".
 */
package com.altefen.bean;

public class DepositAccountApprovalPostInfo {

    private int AccountId;
    private String FundFromAccountId;

    public int getAccountId() {
        return AccountId;
    }

    public void setAccountId(int accountId) {
        AccountId = accountId;
    }

    public String getFundFromAccountId() {
        return FundFromAccountId;
    }

    public void setFundFromAccountId(String fundFromAccountId) {
        FundFromAccountId = fundFromAccountId;
    }


    @Override
    public String toString() {
        return "AccountId = "+AccountId+", FundFromAccountId = "+FundFromAccountId;
    }
}
