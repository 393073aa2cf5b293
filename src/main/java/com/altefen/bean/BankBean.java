/*
 * A destination bank for Magtipon transfers: its name and the sort code sent as the bank code.
 */
package com.altefen.bean;

public class BankBean {
	private String Name;
	private String SortCode;

	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getSortCode() {
		return SortCode;
	}
	public void setSortCode(String sortCode) {
		SortCode = sortCode;
	}
}
