/*
 * What a transfer receipt shows: date, amount, source and beneficiary accounts, bank, narration,
 * customer-care contacts, sender bank and kind of transfer. Serializable so that it can travel as
 * an extra; the logo is transient and is set again after it arrives.
 */
package com.altefen.bean;

import android.graphics.drawable.Drawable;

import com.altefen.bean.Enum.TransactionReceiptType;

import java.io.Serializable;
import java.util.Date;

/**
 * Every field but the logo goes through Java serialization with the bean, so the Date and the enum
 * travel along with the strings.
 */
public class TransactionReceiptBean implements Serializable {
	private Date transactionDate;
	/**
	 * A plain double with no currency attached to it.
	 */
	private double amount;
	private String sourceAccountNumber;
	private String sourceAccountName;
	private String beneficiaryAccountNumber;
	private String beneficiaryAccountName;
	private String beneficiaryBank;
	private String narration;
	private String customerCareEmail;
	private String customerCarePhone;
	private String senderBankName;
	/**
	 * The constant's name gives the receipt its title.
	 */
	private TransactionReceiptType transactionReceiptType;
	/**
	 * Skipped by serialization, so a copy read back from an extra holds null here.
	 */
	private transient Drawable logo;

	/**
	 * Takes every field except the logo, which stays null until setLogo is called.
	 */
	public TransactionReceiptBean(Date transactionDate, double amount, String sourceAccountNumber,
								  String sourceAccountName, String beneficiaryAccountNumber,
								  String beneficiaryAccountName, String beneficiaryBank, String narration,
								  String customerCareEmail, String customerCarePhone, String senderBankName,
								  TransactionReceiptType transactionReceiptType) {
		this.transactionDate = transactionDate;
		this.amount = amount;
		this.sourceAccountNumber = sourceAccountNumber;
		this.sourceAccountName = sourceAccountName;
		this.beneficiaryAccountNumber = beneficiaryAccountNumber;
		this.beneficiaryAccountName = beneficiaryAccountName;
		this.beneficiaryBank = beneficiaryBank;
		this.narration = narration;
		this.customerCareEmail = customerCareEmail;
		this.customerCarePhone = customerCarePhone;
		this.senderBankName = senderBankName;
		this.transactionReceiptType = transactionReceiptType;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}
	public double getAmount() {
		return amount;
	}
	public String getSourceAccountNumber() {
		return sourceAccountNumber;
	}
	public String getSourceAccountName() {
		return sourceAccountName;
	}
	public String getBeneficiaryAccountNumber() {
		return beneficiaryAccountNumber;
	}
	public String getBeneficiaryAccountName() {
		return beneficiaryAccountName;
	}
	public String getBeneficiaryBank() {
		return beneficiaryBank;
	}
	public String getNarration() {
		return narration;
	}
	public String getCustomerCareEmail() {
		return customerCareEmail;
	}
	public String getCustomerCarePhone() {
		return customerCarePhone;
	}
	public String getSenderBankName() {
		return senderBankName;
	}
	public TransactionReceiptType getTransactionReceiptType() {
		return transactionReceiptType;
	}
	/**
	 * Returns null for a newly built bean, and for a copy read back from an extra, until setLogo
	 * runs on that same object.
	 */
	public Drawable getLogo() {
		return logo;
	}
	/**
	 * Call this on the receiving side after the bean is read from its extra, because the logo does
	 * not survive the trip.
	 */
	public void setLogo(Drawable logo) {
		this.logo = logo;
	}
}
