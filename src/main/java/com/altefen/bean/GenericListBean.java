/*
 * A list row of ListAdapter: the text it shows, an id and the object the row stands for.
 */
package com.altefen.bean;

public class GenericListBean {
	private String name;
	private int id;
	private Object data;

	public GenericListBean(String name, int id, Object data) {
		this.name = name;
		this.id = id;
		this.data = data;
	}

	public String getName() {
		return name;
	}
	public Object getData() {
		return data;
	}
}
