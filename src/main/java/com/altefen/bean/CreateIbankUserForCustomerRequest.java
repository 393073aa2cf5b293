/*
 * Request that creates internet-banking login details for a customer; the field names are the
 * JSON keys posted.
 */
package com.altefen.bean;

public class CreateIbankUserForCustomerRequest {
	private String CustomerId;
	private String Username;
	private String Password;
	private boolean TemporaryPassword;

	public void setCustomerId(String customerId) {
		CustomerId = customerId;
	}
	public void setUsername(String username) {
		Username = username;
	}
	public void setPassword(String password) {
		Password = password;
	}
	public void setTemporaryPassword(boolean temporaryPassword) {
		TemporaryPassword = temporaryPassword;
	}
}
