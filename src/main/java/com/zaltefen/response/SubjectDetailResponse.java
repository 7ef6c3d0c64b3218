/*
 * Maps a subject-detail reply: one subject and its section list.
 */
package com.zaltefen.response;

import com.zaltefen.model.Section;
import com.zaltefen.model.Subject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubjectDetailResponse extends BaseResponse {

	private Result result;

	public ArrayList<Section> getSectionList() {
		return this.result.sectionList;
	}
	
	public Subject getSubject() {
		return this.result.subject;
	}
	
	class Result {
		
		/**
		 * The section list arrives under section_list. A missing key leaves it null, so callers
		 * iterating it must check.
		 */
		@SerializedName(value = "section_list")
		ArrayList<Section> sectionList;
		
		Subject subject;
		
		private Result() {
			super();
		}
	}
}
