/*
 * Gson-filled record of one practice attempt with read-only getters. The JSON key full_marks maps
 * onto fullMarks, and the other keys match their field names.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

/**
 * One attempt at a practice; status 4 marks a finished attempt, timeuse is in milliseconds.
 */
public class Certify {

	private String id;
	private int status;
	private float score;
	private float wrong;
	/**
	 * Score, wrong and full marks are floats, so fractional marks survive parsing.
	 */
	@SerializedName("full_marks") private float fullMarks;
	private long timeuse;

	public String getId() { return id; }
	public int getStatus() { return status; }
	public float getScore() { return score; }
	public float getWrong() { return wrong; }
	public float getFullMarks() { return fullMarks; }
	public long getTimeuse() { return timeuse; }
}
