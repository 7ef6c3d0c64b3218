/*
 * Gson mapping of one section of a listing: the section's id and name, type codes with display
 * labels, an is_more flag, and lists of institutes, courses, subjects and tutors. Fields without
 * @SerializedName match JSON keys by their own snake_case names.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Section {
	@SerializedName("institute_list")
	private ArrayList<Institute> instituteList; // list of Institute
	private boolean is_more;
	private int section_group_type;
	private String section_group_type_display;
	private String section_id; // section id. String
	private String section_name; // section name. String
	@SerializedName("course_list")
	private ArrayList<Course> courseList;
	private int section_type;
	private String section_type_display;
	@SerializedName("subject_list")
	private ArrayList<Subject> subjectList; // subject list
	@SerializedName("tutor_list")
	private ArrayList<Tutor> tutorList; // tutor list
	
	/**
	 * Lists are returned exactly as Gson built them; a key missing from the JSON leaves its list
	 * null, so callers must check before iterating.
	 */
	public ArrayList<Course> getCourseList() { return courseList; }
	public ArrayList<Institute> getInstituteList() { return instituteList; }
	public boolean getIsMore() {return is_more; }
	public int getSectionGroupType() { return section_group_type; }
	public String getSectionGroupTypeDisplay() {return section_group_type_display; }
	public String getSectionId() { return section_id; }
	public String getSectionName() { return section_name; }
	public int getSectionType() { return section_type; };
	public String getSectionTypeDisplay() { return section_type_display; }
	public ArrayList<Subject> getSubjectList() { return subjectList; }
	public ArrayList<Tutor> getTutorList() { return tutorList; }
}
