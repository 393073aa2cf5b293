/*
 * Holds a reply's response code and error message and reports success through isStatus.
 */
package com.altefen.bean;

import com.altefen.tools.Utils;

public class MagtiponTSQResponse {
	private String ResponseCode;
	private String ErrorMessage;
	public void setResponseCode(String responseCode) {
		this.ResponseCode = responseCode;
	}
	public void setErrorMessage(String errorMessage) {
		this.ErrorMessage = errorMessage;
	}
	public String getErrorMessage() {
		return ErrorMessage;
	}
	public String getResponseCode() {
		return ResponseCode;
	}
	
	public boolean isStatus() {
		// Same test as MagtiponFTResponse: a non-empty code equal to "90000" or "50002", ignoring
		// case, gives true.
		return !Utils.isNullOrEmpty(ResponseCode) && (ResponseCode.equalsIgnoreCase("90000") || ResponseCode.equalsIgnoreCase( "50002"));
	}
}
