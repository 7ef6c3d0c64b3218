/*
 * Returns the single Lesson held in result, throwing NullPointerException if result is null.
 */
package com.zaltefen.response;

import com.zaltefen.model.Lesson;

public class LessonDetailResponse extends BaseResponse{
	private LessonDetailResult result;

	public LessonDetailResponse() {
		super();
	}
	public Lesson getLesson(){
		return this.result.lesson;
	}
}
