/*
 * Holds the quiz ScanFutureResult and the friend list, which Gson fills from the friend_list key
 * named in @SerializedName, with a final link to its response.
 */
package com.zaltefen.response;

import com.zaltefen.model.Friend;
import com.zaltefen.model.ScanFutureResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * MyLibraryResult
 * scan future and friend list
 *
 */
class MyLibraryResult {
	final MyLibraryResponse response;
	ScanFutureResult quiz;
	@SerializedName(value="friend_list")
	ArrayList<Friend> friendList;

	private MyLibraryResult(MyLibraryResponse response) {
		this.response = response;
	}
}
