/*
 * The user who posted a transaction: first and last name.
 */
package com.altefen.bean;

public class User {
	private String FirstName;
	private String LastName;

	public String getFirstName() {
		return FirstName;
	}
	public String getLastName() {
		return LastName;
	}
}
