/*
 * A bank on the NIP bank list: its name and the institution code sent with transfers.
 */
package com.altefen.bean;

public class NibssBankBean {
	private String Name;
	private String SortCode;

	public String getName() {
		return Name;
	}
	public String getSortCode() {
		return SortCode;
	}
}
