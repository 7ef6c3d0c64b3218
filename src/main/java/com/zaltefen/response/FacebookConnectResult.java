/*
 * Holds the friend list that Gson maps from the friend_list key via @SerializedName; the field's
 * own name, friendList, is not used as the key.
 */
package com.zaltefen.response;

import com.zaltefen.model.Friend;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * FacebookConnectResult
 * List of friends
 *
 */
class FacebookConnectResult {
	final FacebookConnectResponse response;
	@SerializedName(value="friend_list")
	ArrayList<Friend> friendList;

	private FacebookConnectResult(FacebookConnectResponse response) {
		this.response = response;
	}
}
