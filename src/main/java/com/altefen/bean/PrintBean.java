/*
 * A plain-text receipt to print: header, title, body and footer. Serializable so that it can
 * travel as an Intent extra.
 */
package com.altefen.bean;

import java.io.Serializable;

public class PrintBean implements Serializable {
	private String header;
	private String title;
	private String body;
	private String footer;

	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getFooter() {
		return footer;
	}
	public void setFooter(String footer) {
		this.footer = footer;
	}
}
