/*
 * Paystack's answer to a BVN lookup: its status flag and message, under Paystack's lower-case
 * keys.
 */
package com.altefen.bean.Paystack;

public class BvnValidationResponse {
	private boolean status;
	private String message;

	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
