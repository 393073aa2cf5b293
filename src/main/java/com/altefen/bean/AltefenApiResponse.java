/*
 * Result of a back-end call as the services hand it to the screens: response code, payload text
 * and error details. A response code of "0" means success.
 */
package com.altefen.bean;

public class AltefenApiResponse {
	private String ResponseCode;
	private String Payload;
	private String ErrorDetails;

	public String getResponseCode() {
		return ResponseCode;
	}
	public void setResponseCode(String responseCode) {
		ResponseCode = responseCode;
	}
	public String getPayload() {
		return Payload;
	}
	public void setPayload(String payload) {
		Payload = payload;
	}
	public String getErrorDetails() {
		return ErrorDetails;
	}
	public void setErrorDetails(String errorDetails) {
		ErrorDetails = errorDetails;
	}
	public boolean isStatus() {
		return "0".equals(ResponseCode);
	}
}
