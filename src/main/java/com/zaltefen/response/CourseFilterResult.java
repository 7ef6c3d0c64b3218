/*
 * Holds the course list, which Gson fills from the course_list key named in @SerializedName rather
 * than from the field name courseList.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

class CourseFilterResult {
	final CourseFilterResponse response;
	@SerializedName(value="course_list")
	ArrayList<Course> courseList;

	private CourseFilterResult(CourseFilterResponse response) {
		this.response = response;
	}
}
