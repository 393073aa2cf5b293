/*
 * An id and a name, as several core API replies carry them: a branch, or a new account's id and
 * number.
 */
package com.altefen.bean;

public class NameValuePair {
	private int Id;
	private String Name;

	public int getId() {
		return Id;
	}
	public String getName() {
		return Name;
	}
}
