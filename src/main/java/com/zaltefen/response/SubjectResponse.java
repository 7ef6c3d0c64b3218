/*
 * Maps a subject-list reply. getSubjecteList returns the list read from subject_list in the nested
 * result.
 */
package com.zaltefen.response;

import com.zaltefen.model.Subject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubjectResponse extends BaseResponse {

	private Result result;

	/**
	 * Returns null when subject_list is absent from the reply.
	 */
	public ArrayList<Subject> getSubjecteList() {
		return this.result.subjectList;
	}
	
	class Result {

		@SerializedName(value = "subject_list")
		ArrayList<Subject> subjectList;
		
		private Result() {
			super();
		}
	}
}
