/*
 * Holds one line of account history: dates, entry and transaction types, amount, balance,
 * reference, comments, object id and user name. Amount and Balance are boxed Doubles that stay
 * null until set, and two getters pass them with the "N" argument to Utils.formatCurrency for
 * display. getFormattedDate likewise reads the raw TransactionDate and passes it to
 * Utils.FormatDateTime with a fixed pattern.
 */
package com.altefen.bean;

import com.altefen.tools.Utils;

public class TransactionHistoryBean {
	
	private String TransactionDate;
	private String EntryType;
	private Double Amount;
	private Double Balance;
	private String TransactionType;
	private String RefNumber;
	private String Comments;
	private String ValueDate;
	private int ObjectID;

	private String UserName;
	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getTransactionDate() {
		return TransactionDate;
	}

	public String getFormattedDate() {
		// Read as java.text.SimpleDateFormat letters, the pattern asks for abbreviated weekday,
		// full month name, two-digit day and four-digit year; the stored string itself is left
		// unchanged.
		return Utils.FormatDateTime(getTransactionDate(), "EEE, MMMM dd, yyyy");
	}

	public void setTransactionDate(String transactionDate) {
		TransactionDate = transactionDate;
	}

	public String getEntryType() {
		return EntryType;
	}

	public void setEntryType(String entryType) {
		EntryType = entryType;
	}

	public Double getAmount() {
		return Amount;
	}

	public void setAmount(Double amount) {
		Amount = amount;
	}

	public String getAmountString() {
		// This goes through getAmount rather than the field, so the same possibly-null Double
		// reaches the formatter, and getBalanceString does the same for Balance.
		return Utils.formatCurrency(getAmount(), "N");
	}

	public String getBalanceString() {
		return Utils.formatCurrency(getBalance(), "N");
	}
	
	public Double getBalance() {
		return Balance;
	}

	public void setBalance(Double balance) {
		Balance = balance;
	}

	public String getTransactionType() {
		return TransactionType;
	}

	public void setTransactionType(String transactionType) {
		TransactionType = transactionType;
	}

	public String getRefNumber() {
		return RefNumber;
	}

	public void setRefNumber(String refNumber) {
		RefNumber = refNumber;
	}

	public String getComments() {
		return Comments;
	}

	public void setComments(String comments) {
		Comments = comments;
	}

	public String getValueDate() {
		return ValueDate;
	}

	public void setValueDate(String valueDate) {
		ValueDate = valueDate;
	}

	
	public int getObjectID() {
		return ObjectID;
	}

	public void setObjectID(int objectID) {
		ObjectID = objectID;
	}
}
