/*
 * Maps a related-content reply into a course list and a practice list, each read by a getter from
 * the nested result.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;
import com.zaltefen.model.Practice;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RelatedCourseResponse extends BaseResponse {

	private Result result;

	public ArrayList<Course> getCourses() {
		return this.result.courses;
	}

	public ArrayList<Practice> getPractices() {
		return this.result.practices;
	}

	class Result {

		/**
		 * The JSON keys relate_course and relate_practice differ from the field names, so the
		 * annotations carry the mapping. A missing key leaves its list null.
		 */
		@SerializedName(value = "relate_course")
		ArrayList<Course> courses;

		@SerializedName(value = "relate_practice")
		ArrayList<Practice> practices;
		
		private Result() {
			super();
		}
	}
}
