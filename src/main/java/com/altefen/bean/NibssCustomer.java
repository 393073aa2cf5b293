/*
 * A customer's transaction-PIN record on the NIBSS client API. A customer id of 0 means the
 * customer has no PIN yet.
 */
package com.altefen.bean;

public class NibssCustomer {
	private int CustomerId;
	private boolean TemporaryPin;

	public int getCustomerId() {
		return CustomerId;
	}
	public boolean isTemporaryPin() {
		return TemporaryPin;
	}
}
