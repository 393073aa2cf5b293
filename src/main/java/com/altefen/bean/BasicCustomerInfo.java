/*
 * A customer's basic profile as the core API returns it: customer id, name, phone, email, the
 * IdNumber that holds the bound device's hash, and the customer's accounts.
 */
package com.altefen.bean;

public class BasicCustomerInfo {
	private int CustomerId;
	private String Name;
	private String Phone;
	private String Email;
	private String IdNumber;
	private CustomerAccountInfo[] Accounts;

	public int getCustomerId() {
		return CustomerId;
	}
	public String getName() {
		return Name;
	}
	public String getPhone() {
		return Phone;
	}
	public String getEmail() {
		return Email;
	}
	public String getIdNumber() {
		return IdNumber;
	}
	public CustomerAccountInfo[] getAccounts() {
		return Accounts;
	}
}
