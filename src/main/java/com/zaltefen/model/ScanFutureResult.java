/*
 * Gson model of a quiz result that, unlike the other models, also has setters, so a result can be
 * built or changed in code as well as parsed. result_id and faculty_list map onto resultId and
 * facultyList, while code and personality keep their JSON names.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Result of the scan-future quiz: the personality found and the faculties that suit it.
 */
public class ScanFutureResult {

	private int code;
	@SerializedName("result_id") private long resultId;
	@SerializedName("faculty_list") private ArrayList<Faculty> facultyList;
	private Personality personality;

	public int getCode() { return code; }
	public long getResultId() { return resultId; }
	public ArrayList<Faculty> getFacultyList() { return facultyList; }
	public Personality getPersonality() { return personality; }

	public void setCode(int code) { this.code = code; }
	public void setResultId(long resultId) { this.resultId = resultId; }
	/**
	 * The list is stored as given, so later changes to the caller's list show through.
	 */
	public void setFacultyList(ArrayList<Faculty> facultyList) { this.facultyList = facultyList; }
	public void setPersonality(Personality personality) { this.personality = personality; }
}
