/*
 * Maps the reply to a submitted scan-future quiz. The nested Result extends ScanFutureResult, so
 * the code, faculty list, personality and result id come through its inherited getters. The count
 * and the choice list are declared here.
 */
package com.zaltefen.response;

import com.zaltefen.model.Faculty;
import com.zaltefen.model.Personality;
import com.zaltefen.model.ScanFutureResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScanFutureSubmitResponse extends BaseResponse {

	private Result result;

	public int getCode() {
		return this.result.getCode();
	}
	
	public int getCount() {
		return this.result.count;
	}
	
	public ArrayList<Faculty> getFacultyList() {
		return this.result.getFacultyList();
	}

	public Personality getPersonality() {
		return this.result.getPersonality();
	}
	
	public ArrayList<Personality> getPersonalityList() {
		return this.result.personalityList;
	}
	
	public long getResultId() {
		return this.result.getResultId();
	}
	
	/**
	 * One JSON object fills both the inherited ScanFutureResult fields and the two added here.
	 */
	class Result extends ScanFutureResult {

		int count;
		
		@SerializedName(value = "choice_list")
		ArrayList<Personality> personalityList;
		
		private Result() {
			super();
		}
	}
}
