/*
 * Maps a related-practice reply into a course list and a practice list, each read by a getter from
 * the nested result.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;
import com.zaltefen.model.Practice;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RelatedPracticeResponse extends BaseResponse {

	private Result result;

	public ArrayList<Course> getCourses() {
		return this.result.courses;
	}

	public ArrayList<Practice> getPractices() {
		return this.result.practices;
	}

	class Result {

		/**
		 * The keys relate_course and relate_practice are the same as in the related-course reply.
		 * A missing key leaves its list null.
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
