/*
 * Maps a top-course reply into separate free and paid course lists.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;

import java.util.ArrayList;

public class TopCourseResponse extends BaseResponse {

	private Result result;

	public ArrayList<Course> getFreeCourse() {
		return this.result.free_course;
	}

	public ArrayList<Course> getPaidCourse() {
		return this.result.paid_course;
	}

	class Result {

		/**
		 * Either list is null when its key is missing from the reply.
		 */
		ArrayList<Course> free_course;
		ArrayList<Course> paid_course;

		private Result() {
			super();
		}
	}
}
