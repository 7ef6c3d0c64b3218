/*
 * Tutor data read from JSON by Gson, with helpers that pick an institute list from either of two
 * JSON keys and turn the subject list into display text.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * tutor model item
 * 
 */
public class Tutor {

	private long id; // tutor id
	private String name; // tutor name
	
	@SerializedName("subject_list")
	private ArrayList<Subject> subjectList;
	private ArrayList<com.zaltefen.model.Institute> institute;
	private ArrayList<com.zaltefen.model.Institute> institute_list;
	
	private String desc; // description. String
	private String image; // image. String

	@SerializedName("image_feature")
	private String featuredImage;
	private String cover; // cover image. String
	
	public String getCover() {return cover; }
	
	public String getDesc() {
		return desc;
	}
	
	public String getFeaturedImage(){return featuredImage;}
	
	public long getId() {
		return id;
	}
	
	public String getImage() {
		return image;
	}
	
	/**
	 * Prefers institute_list and falls back to institute. The new empty list is always replaced,
	 * so the result is null when both keys were absent.
	 */
	public ArrayList<com.zaltefen.model.Institute> getInstituteList() {
		ArrayList<com.zaltefen.model.Institute> instituteList = new ArrayList<com.zaltefen.model.Institute>();
		if (institute_list != null) instituteList = institute_list;
		else instituteList = institute;
		return instituteList;
	}
	
	/**
	 * Returns the name of the first institute from the same preferred list, or "-" when there is
	 * no list, the list is empty, or the first name is an empty string.
	 */
	public String getInstituteName() {
		String instName = "";
		ArrayList<com.zaltefen.model.Institute> instituteList = new ArrayList<com.zaltefen.model.Institute>();
		if (institute_list != null) instituteList = institute_list;
		else if (institute != null) instituteList = institute;
		
		if (instituteList != null && instituteList.size()>0){
			instName = instituteList.get(0).getName();
		}
		if (instName.isEmpty()) instName = "-";
		return instName;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Returns the name of the first subject, or null when there is none.
	 */
	public String getSubjectFirst() {
		if (subjectList != null && subjectList.size()>0){
			return subjectList.get(0).getName();
		}
		else return null;
	}
	
	/**
	 * Joins subject names with a bare comma and no space, so Math and Physics give "Math,Physics".
	 * Returns an empty string when the list is null or empty.
	 */
	public String getSubjectFull() {
		String subjectFull = "";
		if (subjectList != null){
			String comma = "";
			for (Subject subject : subjectList) {
				subjectFull += comma + subject.getName();
				comma = ",";
			}
		}
		return subjectFull;
	}
	
	public ArrayList<Subject> getSubjectList() {
		return subjectList;
	}

}
