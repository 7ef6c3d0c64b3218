/*
 * Returns the lesson list straight from result without copying it, so changes to the returned list
 * change the stored one.
 */
package com.zaltefen.response;

import com.zaltefen.model.Lesson;

import java.util.ArrayList;

/**
 * LessonResponse
 * Include the list of lessons.
 *
 */
public class LessonResponse extends BaseResponse{

	private LessonResult result;

	public LessonResponse() {
		super();
	}

	public ArrayList<Lesson> getLessonList(){
		return this.result.lessonList;
	}
}
