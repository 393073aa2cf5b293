/*
 * Holds a reply's response code, account name and description, and turns the code into a success
 * flag.
 */
package com.altefen.bean;

import com.altefen.tools.Utils;

public class MagtiponNEResponse {
	private String ResponseCode;
	
	private String AccountName;
	private String ResponseDescription;
	
	
	public void setResponseCode(String responseCode) {
		this.ResponseCode = responseCode;
	}
	public String getResponseCode() {
		return ResponseCode;
	}
	public void setAccountName(String accountName) {
		this.AccountName = accountName;
	}
	public String getAccountName() {
		return AccountName;
	}
	public void setResponseDescription(String responseDescription) {
		ResponseDescription = responseDescription;
	}
	public String getResponseDescription() {
		return ResponseDescription;
	}
	public boolean isStatus() {
		// Only "90000", in any letter case, counts as success here, so unlike MagtiponFTResponse a
		// code of "50002" gives false. The Utils.isNullOrEmpty check comes first, so the
		// comparison is skipped whenever it reports true.
		return !Utils.isNullOrEmpty(ResponseCode) && ResponseCode.equalsIgnoreCase("90000");
	}
	
}
