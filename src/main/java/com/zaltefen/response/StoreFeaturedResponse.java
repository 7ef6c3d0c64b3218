/*
 * Maps a featured-store reply holding six lists: featured courses, practices, subjects and tutors,
 * plus highlights and sections. Each getter returns one list from the nested result, which must be
 * non-null before any getter runs.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;
import com.zaltefen.model.Highlight;
import com.zaltefen.model.Practice;
import com.zaltefen.model.Section;
import com.zaltefen.model.Subject;
import com.zaltefen.model.Tutor;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StoreFeaturedResponse extends BaseResponse {

	private Result result;

	public ArrayList<Course> getCourses() {
		return this.result.courses;
	}

	public ArrayList<Highlight> getHighlights() {
		return this.result.highlights;
	}

	public ArrayList<Practice> getPractices() {
		return this.result.practices;
	}
	
	public ArrayList<Section> getSectionList() {
		return this.result.sectionList;
	}

	public ArrayList<Subject> getSubjects() {
		return this.result.subjects;
	}
	
	public ArrayList<Tutor> getTutors() {
		return this.result.tutors;
	}

	class Result {

		/**
		 * The featured lists come from keys ending in _feature_list, while highlight_list and
		 * section_list have no such suffix. A list absent from the JSON stays null rather than
		 * empty, so callers must check before iterating.
		 */
		@SerializedName(value = "course_feature_list")
		ArrayList<Course> courses;

		@SerializedName(value = "highlight_list")
		ArrayList<Highlight> highlights;

		@SerializedName(value = "practice_feature_list")
		ArrayList<Practice> practices;
		
		@SerializedName(value = "section_list")
		ArrayList<Section> sectionList;

		@SerializedName(value = "subject_feature_list")
		ArrayList<Subject> subjects;
		
		@SerializedName(value = "tutor_feature_list")
		ArrayList<Tutor> tutors;
		
		private Result() {
			super();
		}
	}
}
