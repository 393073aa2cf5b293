/*
 * One account inside a customer's basic info: account id and number, the offering it was opened
 * under and its balance.
 */
package com.altefen.bean;

public class CustomerAccountInfo {
	private int AccountId;
	private String AccountNumber;
	private int OfferingId;
	private double Balance;

	public int getAccountId() {
		return AccountId;
	}
	public String getAccountNumber() {
		return AccountNumber;
	}
	public int getOfferingId() {
		return OfferingId;
	}
	public double getBalance() {
		return Balance;
	}
}
