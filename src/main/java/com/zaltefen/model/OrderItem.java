/*
 * Read-only Gson model. content is a nested Course parsed from the same JSON.
 */
package com.zaltefen.model;

/**
 * Line of an order; content is the course ordered.
 */
public class OrderItem {

	private long id;
	private Course content;

	public long getId() { return id; }
	public Course getContent() { return content; }
}
