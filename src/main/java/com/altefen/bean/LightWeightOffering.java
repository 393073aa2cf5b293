/*
 * Describes one offering by id and name, whether it is a loan, its warning type names and a
 * disabled flag, each with a plain getter and setter.
 */
package com.altefen.bean;

public class LightWeightOffering {
	
	private int OfferingId;
	private String OfferingName;
	private boolean IsLoan;
	private String[] WarningTypes;
	private boolean disabled;

	public String getOfferingName() {
		return OfferingName;
	}

	public void setOfferingName(String offeringName) {
		OfferingName = offeringName;
	}

	public boolean getIsLoan() {
		return IsLoan;
	}

	public void setIsLoan(boolean isLoan) {
		IsLoan = isLoan;
	}

	public String[] getWarningTypes() {
		return WarningTypes;
	}

	public void setWarningTypes(String[] warningTypes) {
		WarningTypes = warningTypes;
	}

	public int getOfferingId() {
		return OfferingId;
	}

	public void setOfferingId(int offeringId) {
		OfferingId = offeringId;
	}

	@Override
	public String toString() {
		// disabled is left out of this text, so two offerings that differ only in that flag print
		// the same.
		return "OfferingName = " + OfferingName + ", IsLoan = " + IsLoan
				+ ", WarningTypes = " + WarningTypes + ", OfferingId = "
				+ OfferingId;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

}
