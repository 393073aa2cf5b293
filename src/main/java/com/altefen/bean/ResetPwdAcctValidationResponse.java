/*
 * The customer found for a password reset and the secret question that customer must answer.
 */
package com.altefen.bean;

public class ResetPwdAcctValidationResponse {
	private int CustomerId;
	private String SecretQuestion;

	public int getCustomerId() {
		return CustomerId;
	}
	public String getSecretQuestion() {
		return SecretQuestion;
	}
}
