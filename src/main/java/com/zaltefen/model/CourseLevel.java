/*
 * Id and name pair for one course level, filled by Gson.
 */
package com.zaltefen.model;

public class CourseLevel {
	private long id;
	private String name;

	public long getId() { return id;}
	public String getName() { return name; }
}
