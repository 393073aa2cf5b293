/*
 * Holds a reply's response code, transaction reference and description, and reduces the code to a
 * pass/fail flag.
 */
package com.altefen.bean;

import com.altefen.tools.Utils;

public class MagtiponFTResponse {
	private String ResponseCode;
	
	private String TransactionRef;
	private String ResponseDescription;
	
	public void setResponseCode(String responseCode) {
		this.ResponseCode = responseCode;
	}
	public String getResponseCode() {
		return ResponseCode;
	}
	public void setTransactionRef(String transactionRef) {
		this.TransactionRef = transactionRef;
	}
	public String getTransactionRef() {
		return TransactionRef;
	}
	public void setResponseDescription(String responseDescription) {
		ResponseDescription = responseDescription;
	}
	public String getResponseDescription() {
		return ResponseDescription;
	}
	public boolean isStatus() {
		// Utils.isNullOrEmpty runs first, so equalsIgnoreCase is reached only when it reports
		// false; then "90000" or "50002" in any letter case gives true, and any other code gives
		// false.
		return !Utils.isNullOrEmpty(ResponseCode) && (ResponseCode.equalsIgnoreCase("90000") || ResponseCode.equalsIgnoreCase( "50002"));
	}
	
}
