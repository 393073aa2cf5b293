/*
 * Result of a BVN check on the NIBSS client API: whether it passed and the message that explains
 * it.
 */
package com.altefen.bean;

public class BvnValidationResponse {
	private boolean Status;
	private String ValidationMessage;

	public boolean isStatus() {
		return Status;
	}
	public void setStatus(boolean status) {
		Status = status;
	}
	public String getValidationMessage() {
		return ValidationMessage;
	}
	public void setValidationMessage(String validationMessage) {
		ValidationMessage = validationMessage;
	}
}
