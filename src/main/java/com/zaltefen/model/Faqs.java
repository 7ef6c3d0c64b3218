/*
 * Read-only Gson model with a title and a desc string.
 */
package com.zaltefen.model;

public class Faqs {

	private String title;
	private String desc;

	public String getTitle() { return title; }
	public String getDesc() { return desc; }
}
