/*
 * Holds an access record that Gson fills from server JSON: a code, credits remaining and used,
 * expiry, message, progress and a device list. There are no setters, only getters.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Accessibility extends BaseModel {
	private String code;
	private String credit_remain;
	private String credit_use;
	/**
	 * The JSON key is tutor_list, but its elements are parsed as Device objects.
	 */
	@SerializedName("tutor_list") private ArrayList<Device> device_list;
	private String expired;
	private String msg;
	private String progress;

	public String getCode() { return code; }
	public String getCreditRemain() { return credit_remain; }
	public String getCreditUse() { return credit_use; }
	public ArrayList<Device> getDeviceList() { return device_list; }
	public String getExpired() { return expired; }
	public String getMsg() { return msg; }
	public String getProgress() { return progress; }
}
