/*
 * Parent of the response classes, filled by Gson with status and status_message. isSuccess
 * compares status with exactly 200, so any other code counts as failure.
 */
package com.zaltefen.response;

import com.google.gson.annotations.SerializedName;

/**
 * Common envelope of every backend answer: status 200 means success, status_message tells why not.
 */
public class BaseResponse {

	private int status;
	@SerializedName("status_message") private String statusMessage;

	public int getStatus() { return status; }
	public String getStatusMessage() { return statusMessage; }
	public boolean isSuccess() { return status == 200; }
}
