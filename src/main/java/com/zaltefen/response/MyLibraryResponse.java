/*
 * Exposes the friend list and the quiz ScanFutureResult from result, plus three shortcuts into the
 * quiz.
 */
package com.zaltefen.response;

import com.zaltefen.model.Faculty;
import com.zaltefen.model.Friend;
import com.zaltefen.model.Personality;
import com.zaltefen.model.ScanFutureResult;

import java.util.ArrayList;

/**
 * MyLibraryResponse
 * Include scan future and friend list information
 *
 */
public class MyLibraryResponse extends BaseResponse{

	private MyLibraryResult result;

	public MyLibraryResponse() {
		super();
	}

	public ArrayList<Friend> getFriendList(){
		return this.result.friendList;
	}

	public ScanFutureResult getQuiz() {
		return this.result.quiz;
	}

	/**
	 * Delegates to quiz, so both result and quiz must be non-null; otherwise this getter and the
	 * two below it throw NullPointerException.
	 */
	public int getCode() {
		return this.result.quiz.getCode();
	}

	public Personality getPersonality() {
		return this.result.quiz.getPersonality();
	}

	public ArrayList<Faculty> getFaculties(){
		return this.result.quiz.getFacultyList();
	}

}
