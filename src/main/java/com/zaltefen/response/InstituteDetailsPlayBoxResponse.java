/*
 * Exposes one Institute and its course list from result. Both getters return the stored objects
 * directly; if result is null, either call throws NullPointerException.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;
import com.zaltefen.model.Institute;

import java.util.ArrayList;

/**
 * InstituteDetailsPlayBoxResponse
 * Include an institute's information and its course list.
 *
 */
public class InstituteDetailsPlayBoxResponse extends BaseResponse{

	private InstituteDetailsPlayBoxResult result;

	public InstituteDetailsPlayBoxResponse() {
		super();
	}

	public Institute getInstitute(){
		return this.result.institute;
	}

	public ArrayList<Course> getCourses(){
		return this.result.courseList;
	}
}
