/*
 * Holds an institute and its course list, with the list read from course_list via @SerializedName;
 * the response link is set only by the private constructor.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;
import com.zaltefen.model.Institute;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * InstituteDetailsPlayBoxResult
 * Institute and its list of courses
 *
 */
class InstituteDetailsPlayBoxResult {
	final InstituteDetailsPlayBoxResponse response;
	Institute institute;
	@SerializedName(value="course_list")
	ArrayList<Course> courseList;

	private InstituteDetailsPlayBoxResult(InstituteDetailsPlayBoxResponse response) {
		this.response = response;
	}
}
