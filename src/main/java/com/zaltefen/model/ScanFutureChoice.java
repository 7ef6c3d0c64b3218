/*
 * Read-only Gson model of one quiz choice. Every field is read from the JSON key of the same name.
 */
package com.zaltefen.model;

public class ScanFutureChoice {

	private long id;
	private String text;
	private String image;
	private String color;

	public long getId() { return id; }
	public String getText() { return text; }
	public String getImage() { return image; }
	public String getColor() { return color; }
}
