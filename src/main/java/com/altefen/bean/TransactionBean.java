/*
 * Gathers one transaction's id, amount, comments, date, commit flag, PaymentType, GlEntryType and
 * TransactionType codes, plus target account and user objects. Callers set each value before
 * handing the bean on, and nothing is derived or validated here. The account and user accessors
 * are named without the Object suffix their fields carry.
 */
package com.altefen.bean;

public class TransactionBean {
	/**
	 * The id, amount and three type codes are all float, so each reads 0.0 until set.
	 */
	private float transactionID;
	private float amount;
	private String comments;
	private String transactionDate;
	private boolean commit;
	private float PaymentType;
	private float GlEntryType;
	private float TransactionType;
	/**
	 * These two fields have no access modifier, so code in com.altefen.bean can reach them directly
	 * as well as through the accessors.
	 */
	DepositAccount TargetAccountObject;
	User UserObject;
	
	public float getTransactionID() {
		return transactionID;
	}

	public float getAmount() {
		return amount;
	}

	public String getComments() {
		return comments;
	}

	public String getTransactionDate() {
		return transactionDate;
	}

	public boolean getCommit() {
		return commit;
	}

	public float getPaymentType() {
		return PaymentType;
	}

	public float getGlEntryType() {
		return GlEntryType;
	}

	public float getTransactionType() {
		return TransactionType;
	}

	public DepositAccount getTargetAccount() {
		return TargetAccountObject;
	}

	public User getUser() {
		return UserObject;
	}

	public void setTransactionID(float transactionID) {
		this.transactionID = transactionID;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}

	public void setCommit(boolean commit) {
		this.commit = commit;
	}

	public void setPaymentType(float paymentType) {
		PaymentType = paymentType;
	}

	public void setGlEntryType(float glEntryType) {
		GlEntryType = glEntryType;
	}

	public void setTransactionType(float transactionType) {
		TransactionType = transactionType;
	}

	public void setTargetAccount(DepositAccount targetAccount) {
		TargetAccountObject = targetAccount;
	}

	public void setUser(User user) {
		UserObject = user;
	}
}
