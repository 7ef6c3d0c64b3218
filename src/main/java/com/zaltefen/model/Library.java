/*
 * Read-only Gson model whose four fields come from same-named JSON keys. status and percent are
 * kept as strings, not numbers.
 */
package com.zaltefen.model;

/**
 * Item of the user's library: the owned course with its study status ("1", "2" with a percent, "3").
 */
public class Library {

	private String id;
	private String status;
	private String percent;
	private Course content;

	public String getId() { return id; }
	public String getStatus() { return status; }
	public String getPercent() { return percent; }
	public Course getContent() { return content; }
}
