/*
 * An identity-document type offered on the new-account form: its id and name.
 */
package com.altefen.bean;

public class IdentityType {
	private int IdentityTypeID;
	private String IdentityTypeName;

	public int getIdentityTypeID() {
		return IdentityTypeID;
	}
	public void setIdentityTypeID(int identityTypeID) {
		IdentityTypeID = identityTypeID;
	}
	public String getIdentityTypeName() {
		return IdentityTypeName;
	}
	public void setIdentityTypeName(String identityTypeName) {
		IdentityTypeName = identityTypeName;
	}
}
