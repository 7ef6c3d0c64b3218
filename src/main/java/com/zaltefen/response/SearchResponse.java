/*
 * Maps a search reply holding the matched course and practice lists and a keyword string.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;
import com.zaltefen.model.Practice;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchResponse extends BaseResponse {

	private Result result;

	public ArrayList<Course> getCourses() {
		return this.result.courses;
	}

	public String getKeyword() {
		return this.result.keyword;
	}

	public ArrayList<Practice> getPractices() {
		return this.result.practices;
	}

	class Result {

		@SerializedName(value = "course_list")
		ArrayList<Course> courses;

		/**
		 * The JSON key has a leading underscore, _keyword, which the annotation maps onto keyword.
		 */
		@SerializedName(value = "_keyword")
		String keyword;

		/**
		 * A missing practice_list or course_list key leaves that list null, not empty.
		 */
		@SerializedName(value = "practice_list")
		ArrayList<Practice> practices;
		
		private Result() {
			super();
		}
	}
}
