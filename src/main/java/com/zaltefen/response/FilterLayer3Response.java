/*
 * Returns the filtered course list from result as stored, with no copy and no null check, so a
 * missing result throws.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;

import java.util.ArrayList;

/**
 * FilterLayer3Response
 * Include list of filtered courses
 *
 */
public class FilterLayer3Response extends BaseResponse{
	private FilterLayer3Result result;

	public FilterLayer3Response() {
		super();
	}

	public ArrayList<Course> getCourseList(){
		return this.result.courseList;
	}
}
