/*
 * A Magtipon fee quote: whether it succeeded, its description, the fee and the bank's income share.
 */
package com.altefen.bean;

public class MagtiponFeeResponse {
	private boolean Status;
	private String ResponseDescription;
	private double Fee;
	private double Income;

	public boolean isStatus() {
		return Status;
	}
	public void setStatus(boolean status) {
		Status = status;
	}
	public String getResponseDescription() {
		return ResponseDescription;
	}
	public void setResponseDescription(String responseDescription) {
		ResponseDescription = responseDescription;
	}
	public double getFee() {
		return Fee;
	}
	public void setFee(double fee) {
		Fee = fee;
	}
	public double getIncome() {
		return Income;
	}
	public void setIncome(double income) {
		Income = income;
	}
}
