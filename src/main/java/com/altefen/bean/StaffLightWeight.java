/*
 * A bank staff member as a spinner row: person id and full name.
 */
package com.altefen.bean;

public class StaffLightWeight {
	private int PersonId;
	private String FullName;

	public int getPersonId() {
		return PersonId;
	}
	public String getFullName() {
		return FullName;
	}
}
