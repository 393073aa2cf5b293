/*
 * A saved transfer beneficiary of the NIBSS client API. The field names are the JSON keys sent when
 * one is created or updated and read when the list is loaded.
 */
package com.altefen.bean;

public class Beneficiary {
	private int Id;
	private String AccountName;
	private String AccountNumber;
	private boolean Active;
	private String InstitutionCode;
	private String InstitutionName;
	private int CustomerId;
	private int KYCLevel;

	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getAccountName() {
		return AccountName;
	}
	public void setAccountName(String accountName) {
		AccountName = accountName;
	}
	public String getAccountNumber() {
		return AccountNumber;
	}
	public void setAccountNumber(String accountNumber) {
		AccountNumber = accountNumber;
	}
	public void setActive(boolean active) {
		Active = active;
	}
	public void setInstitutionCode(String institutionCode) {
		InstitutionCode = institutionCode;
	}
	public String getInstitutionName() {
		return InstitutionName;
	}
	public void setInstitutionName(String institutionName) {
		InstitutionName = institutionName;
	}
	public void setCustomerId(int customerId) {
		CustomerId = customerId;
	}
	public void setKYCLevel(int kycLevel) {
		KYCLevel = kycLevel;
	}
}
