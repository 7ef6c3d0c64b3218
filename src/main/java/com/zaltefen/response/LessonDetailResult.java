/*
 * Holds one Lesson and a final link back to its owning response.
 */
package com.zaltefen.response;

import com.zaltefen.model.Lesson;

class LessonDetailResult {
	final LessonDetailResponse response;
	Lesson lesson;

	private LessonDetailResult(LessonDetailResponse response) {
		this.response = response;
	}
}
