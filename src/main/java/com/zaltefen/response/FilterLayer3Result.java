/*
 * Holds the course list that Gson fills from the course_list key, the same key CourseFilterResult
 * maps to its own course list.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * FilterLayer3Result
 * List of courses
 *
 */
class FilterLayer3Result {
	final FilterLayer3Response response;
	@SerializedName(value="course_list")
	ArrayList<Course> courseList;

	private FilterLayer3Result(FilterLayer3Response response) {
		this.response = response;
	}
}
