/*
 * Maps a subject reply with the subject and its course list, read from the nested result.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;
import com.zaltefen.model.Subject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubjectDetailsPlayBoxResponse extends BaseResponse {

	private Result result;

	public ArrayList<Course> getCourses() {
		return this.result.courseList;
	}

	public Subject getSubject() {
		return this.result.subject;
	}
	
	class Result {
		
		/**
		 * The course list arrives under course_list, and getCourses returns it. A missing key
		 * leaves it null.
		 */
		@SerializedName(value = "course_list")
		ArrayList<Course> courseList;
		
		Subject subject;
		
		private Result() {
			super();
		}
	}
}
