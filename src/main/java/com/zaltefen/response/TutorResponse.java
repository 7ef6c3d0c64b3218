/*
 * Maps a tutor-list reply. getTutorList returns the list read from tutor_list.
 */
package com.zaltefen.response;

import com.zaltefen.model.Tutor;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TutorResponse extends BaseResponse {

	/**
	 * Must be non-null before getTutorList is called, since that getter dereferences it.
	 */
	private Result result;

	public ArrayList<Tutor> getTutorList() {
		return this.result.tutorList;
	}
	
	class Result {

		@SerializedName(value = "tutor_list")
		ArrayList<Tutor> tutorList;
		
		private Result() {
			super();
		}
	}
}
