/*
 * Response whose course sits under a nested result object. getCourse throws NullPointerException
 * when result is absent.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;

public class CourseDetailResponse extends BaseResponse {

	private Result result;

	public Course getCourse() {
		return this.result.course;
	}

	class Result {

		Course course;

		private Result() {
			super();
		}
	}
}
