/*
 * Holds user profile data mapped from JSON by Gson, with static helpers that keep one profile as a
 * JSON string in Storage under a single fixed key. saveProfile serializes the whole object.
 * loadProfile rebuilds it and returns null when nothing has been saved, and clearProfile deletes
 * the key so the next load returns null.
 */
package com.zaltefen.model;

import android.content.Context;
import android.util.Log;

import com.zaltefen.global.Storage;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Profile {
	private String email; // email. String
	@SerializedName("first_name")
	private String firstName; // first name. String
	@SerializedName("last_name")
	private String lastName; // last name. String
	private String title; // title
	private String gender; // gender
	private String image; // url
	@SerializedName("is_login_facebook")
	private boolean isFacebookConnected; // is login with Facebook.
											// Boolean
	private String birthday; // birthday
	private String tel; // telephone number. String
	private int status;
	private String status_display;
	
	
	/**
	 * Storage key under which the serialized profile JSON is kept; save, load and clear all use
	 * it.
	 */
	private static final String KEY_PROFILE = "com.zaltefen.model.Profile.KEY_PROFILE";
	

	public String getBirthday() {
		return birthday;
	}
	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	/**
	 * Both names are needed: if either is null the result is "Guest", so a first name with no last
	 * name still gives Guest.
	 */
	public String getFullName() {
		if (firstName != null && lastName != null) {
			return firstName + " " + lastName;
		}
		return "Guest";
	}

	public String getGender() {
		return gender;
	}

	public String getImage() {
		// Logs the raw value before returning it, printing "null" when no image is set.
		Log.d("image", String.valueOf(image));
		return image;
	}

	public String getLastName() {
		return lastName;
	}
	
	/**
	 * Uses the same test as getVerifyStatus: any status above 0 counts, so 1 or 2 give true and 0
	 * or a negative gives false.
	 */
	public boolean getPrivilegeStatus(){
		return status>0;
	}

	public int getStatus(){return status;}
	public String getStatusDisplay(){return status_display;}
	public String getTel() {
		return tel;
	}

	public String getTitle() {
		return title;
	}

	public boolean getVerifyStatus(){
		return status>0;
	}

	public boolean isFacebookConnected() {
		return isFacebookConnected;
	}

	public void setStatus(int status){
		this.status = status;
	}
	
	public static void clearProfile(Context ctx){
		Storage.remove(KEY_PROFILE);
	}
	
	public static Profile loadProfile(Context ctx){
		String profileJs = Storage.loadString(KEY_PROFILE);
		if (profileJs != null){
			Gson gson = new Gson();
			return gson.fromJson(profileJs, Profile.class);
		}
		return null;
	}
	
	public static void saveProfile(Context ctx, Profile profile){
		Gson gson = new Gson();
		Storage.save(KEY_PROFILE, gson.toJson(profile));
	}

	public enum STATUS {
		GENERAL,
		AISPRIVILEGE
	}
}
