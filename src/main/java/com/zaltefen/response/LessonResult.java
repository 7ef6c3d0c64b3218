/*
 * Holds the lesson list, filled from the lesson_list key named by @SerializedName, and a final
 * link to the owning response.
 */
package com.zaltefen.response;

import com.zaltefen.model.Lesson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * LessonResult
 * List of lessons
 *
 */
class LessonResult {
	final LessonResponse response;
	@SerializedName(value="lesson_list")
	ArrayList<Lesson> lessonList;

	private LessonResult(LessonResponse response) {
		this.response = response;
	}
}
