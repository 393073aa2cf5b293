/*
 * One of the customer's accounts as the core API lists it: object id, number, name, type, balance
 * and customer name. Serializable so that it can travel in a Bundle.
 */
package com.altefen.bean;

import java.io.Serializable;

public class MyAccountBean implements Serializable {
	private int ObjectID;
	private String AccountNumber;
	private String AccountName;
	private String AccountType;
	private double AccountBalance;
	private String CustomerName;

	public int getObjectID() {
		return ObjectID;
	}
	public String getAccountNumber() {
		return AccountNumber;
	}
	public String getAccountName() {
		return AccountName;
	}
	public String getAccountType() {
		return AccountType;
	}
	public double getAccountBalance() {
		return AccountBalance;
	}
	public String getCustomerName() {
		return CustomerName;
	}
}
