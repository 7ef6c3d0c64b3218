/*
 * Cover image strings for lessons, subjects, tutors and institutes, kept as one Gson JSON string
 * in Storage. saveConfig writes the whole object, and loadConfig rebuilds it, returning null when
 * nothing has been saved yet.
 */
package com.zaltefen.model;

import android.content.Context;

import com.zaltefen.global.Storage;
import com.google.gson.Gson;

public class UIConfig extends BaseModel {
	private String cover_lesson_image;
	private String cover_subject_image;
	private String cover_tutor_image;
	private String cover_institute_image;
	
	/**
	 * Fixed key shared by saveConfig and loadConfig.
	 */
	private static final String KEY_CONFIG = "com.zaltefen.model.Profile.KEY_CONFIG";
	
	public String getInstituteCover(){return cover_institute_image;};
	public String getLessonCover(){return cover_lesson_image;};
	public String getSubjectCover(){return cover_subject_image;};
	public String getTutorCover(){return cover_tutor_image;};
	
	public static UIConfig loadConfig(Context ctx){
		String profileJs = Storage.loadString(KEY_CONFIG);
		if (profileJs != null){
			Gson gson = new Gson();
			return gson.fromJson(profileJs, UIConfig.class);
		}
		return null;

	}
	public static void saveConfig(Context ctx, UIConfig config){
		Gson gson = new Gson();
		Storage.save(KEY_CONFIG, gson.toJson(config));
	}
}
