/*
 * Holds the data behind InstituteDetailsResponse: an institute and five lists whose JSON keys are
 * set by @SerializedName.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;
import com.zaltefen.model.Institute;
import com.zaltefen.model.Section;
import com.zaltefen.model.Subject;
import com.zaltefen.model.Tutor;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * {@link InstituteDetailsResponse}
 *
 */
class InstituteDetailsResult {
	final InstituteDetailsResponse response;
	Institute institute;
	@SerializedName(value="section_list")
	ArrayList<Section> sectionList;
	@SerializedName(value="subject_list")
	ArrayList<Subject> subjects;
	@SerializedName(value="course_list")
	ArrayList<Course> courses;
	/**
	 * Featured courses come from course_feature_list, a key distinct from course_list, so the two
	 * course lists are filled independently of each other.
	 */
	@SerializedName(value="course_feature_list")
	ArrayList<Course> featureCourses;
	@SerializedName(value="tutor_list")
	ArrayList<Tutor> tutors;

	private InstituteDetailsResult(InstituteDetailsResponse response) {
		this.response = response;
	}
}
