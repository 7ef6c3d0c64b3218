/*
 * Maps a course-store reply into highlight and subject lists taken from the nested result.
 */
package com.zaltefen.response;

import com.zaltefen.model.Highlight;
import com.zaltefen.model.Subject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StoreCourseResponse extends BaseResponse {

	private Result result;

	public ArrayList<Highlight> getHighlights() {
		return this.result.highlights;
	}

	public ArrayList<Subject> getSubjects() {
		return this.result.subjects;
	}

	class Result {

		/**
		 * The keys highlight_list and subject_list map onto the shorter field names. An absent key
		 * leaves its list null.
		 */
		@SerializedName(value = "highlight_list")
		ArrayList<Highlight> highlights;

		@SerializedName(value = "subject_list")
		ArrayList<Subject> subjects;
		
		private Result() {
			super();
		}
	}
}
