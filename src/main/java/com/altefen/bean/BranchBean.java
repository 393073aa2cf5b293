/*
 * A branch the user may log in at: its id and name. The list starts with a placeholder of id -1.
 */
package com.altefen.bean;

public class BranchBean {
	private int Id;
	private String Name;

	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
}
