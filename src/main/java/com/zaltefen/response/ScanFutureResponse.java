/*
 * Maps a scan-future quiz reply: the question list plus a flag telling whether a quiz result
 * exists.
 */
package com.zaltefen.response;

import com.zaltefen.model.ScanFutureQuestion;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScanFutureResponse extends BaseResponse {

	private Result result;

	public ArrayList<ScanFutureQuestion> getQuestionList() {
		return this.result.questionList;
	}
	
	public boolean isResultExist() {
		return this.result.resultExist;
	}
	
	class Result {

		@SerializedName(value = "question_list")
		ArrayList<ScanFutureQuestion> questionList;

		/**
		 * Read from is_quiz_result. It stays false when the key is absent.
		 */
		@SerializedName(value = "is_quiz_result")
		boolean resultExist;
		
		private Result() {
			super();
		}
	}
}
