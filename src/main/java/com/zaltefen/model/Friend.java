/*
 * Read-only Gson model. getFullName returns the name field, while id is parsed but has no getter.
 */
package com.zaltefen.model;

/**
 * Facebook friend using the app; quiz is null when the friend has no scan-future result.
 */
public class Friend {

	private long id;
	private String name;
	private String image;
	private ScanFutureResult quiz;

	public String getFullName() { return name; }
	public String getImage() { return image; }
	public ScanFutureResult getQuiz() { return quiz; }
}
