/*
 * Returns the filtered course list straight from result, so callers share that list rather than a
 * copy, and it may be null.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;

import java.util.ArrayList;

/**
 * CourseFilterResponse
 * Include list of filtered courses
 *
 */
public class CourseFilterResponse extends BaseResponse{
	private CourseFilterResult result;

	public CourseFilterResponse() {
		super();
	}

	public ArrayList<Course> getCourseList(){
		return this.result.courseList;
	}
}
