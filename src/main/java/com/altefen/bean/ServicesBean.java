/*
 * A biller or airtime network. Airtime lists keep one option in the option fields; bill payment
 * keeps every option as a ValueBean. The inner classes hold an option, the result of a customer-id
 * inquiry and an Interswitch payment result. Serializable, inner classes included, so that each
 * can travel in a Bundle.
 */
package com.altefen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ServicesBean implements Serializable {
	private String name;
	private boolean recharge;
	private int billerId;
	private String optionName;
	private String optionCode;
	private int optionAmount;
	private boolean optionIsFixedAmount;
	private ArrayList<ValueBean> arrayOptionBean;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRecharge(boolean recharge) {
		this.recharge = recharge;
	}
	public void setBillerId(int billerId) {
		this.billerId = billerId;
	}
	public String getOptionName() {
		return optionName;
	}
	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}
	public String getOptionCode() {
		return optionCode;
	}
	public void setOptionCode(String optionCode) {
		this.optionCode = optionCode;
	}
	public void setOptionAmount(int optionAmount) {
		this.optionAmount = optionAmount;
	}
	public void setOptionIsFixedAmount(boolean optionIsFixedAmount) {
		this.optionIsFixedAmount = optionIsFixedAmount;
	}
	public ArrayList<ValueBean> getArrayOptionBean() {
		return arrayOptionBean;
	}
	public void setArrayOptionBean(ArrayList<ValueBean> arrayOptionBean) {
		this.arrayOptionBean = arrayOptionBean;
	}

	/**
	 * One payable option of a biller: name, payment code, amount, whether the amount is fixed and,
	 * for Interswitch billers, the biller id, customer field and whether the customer id must be
	 * checked first.
	 */
	public class ValueBean implements Serializable {
		private String name;
		private String code;
		private int amount;
		private boolean fixedAmount;
		private int billerId;
		private String customerField;
		private boolean performInquiry;

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public int getAmount() {
			return amount;
		}
		public void setAmount(int amount) {
			this.amount = amount;
		}
		public boolean isFixedAmount() {
			return fixedAmount;
		}
		public void setFixedAmount(boolean fixedAmount) {
			this.fixedAmount = fixedAmount;
		}
		public int getBillerId() {
			return billerId;
		}
		public void setBillerId(int billerId) {
			this.billerId = billerId;
		}
		public String getCustomerField() {
			return customerField;
		}
		public void setCustomerField(String customerField) {
			this.customerField = customerField;
		}
		public boolean isPerformInquiry() {
			return performInquiry;
		}
		public void setPerformInquiry(boolean performInquiry) {
			this.performInquiry = performInquiry;
		}
	}

	/**
	 * Result of a biller's customer-id inquiry: its response code and the customer's name.
	 */
	public class ValidationBean implements Serializable {
		private String responseCode;
		private String fullName;

		public String getResponseCode() {
			return responseCode;
		}
		public void setResponseCode(String responseCode) {
			this.responseCode = responseCode;
		}
		public String getFullName() {
			return fullName;
		}
		public void setFullName(String fullName) {
			this.fullName = fullName;
		}
	}

	/**
	 * Result of an Interswitch bill payment, under the keys of its reply.
	 */
	public class BillPaymentResponse implements Serializable {
		private String transactionRef;
		private String responseCode;
		private String responseMessage;
		private String responseCodeGrouping;
		private String rechargePIN;
		private String miscData;
		private String statusMessage;

		public void setTransactionRef(String transactionRef) {
			this.transactionRef = transactionRef;
		}
		public void setResponseCode(String responseCode) {
			this.responseCode = responseCode;
		}
		public String getResponseMessage() {
			return responseMessage;
		}
		public void setResponseMessage(String responseMessage) {
			this.responseMessage = responseMessage;
		}
		public void setResponseCodeGrouping(String responseCodeGrouping) {
			this.responseCodeGrouping = responseCodeGrouping;
		}
		public String getRechargePIN() {
			return rechargePIN;
		}
		public void setRechargePIN(String rechargePIN) {
			this.rechargePIN = rechargePIN;
		}
		public String getMiscData() {
			return miscData;
		}
		public void setMiscData(String miscData) {
			this.miscData = miscData;
		}
		public String getStatusMessage() {
			return statusMessage;
		}
		public void setStatusMessage(String statusMessage) {
			this.statusMessage = statusMessage;
		}
	}
}
