/*
 * Hands back the friend list held in result as the same list object, or null when that field is
 * unset; a null result throws NullPointerException.
 */
package com.zaltefen.response;

import com.zaltefen.model.Friend;

import java.util.ArrayList;

/**
 * FacebookConnectResponse
 * Include list of friends
 *
 */
public class FacebookConnectResponse extends BaseResponse{

	private FacebookConnectResult result;

	public FacebookConnectResponse() {
		super();
	}

	public ArrayList<Friend> getFriendList() {
		return this.result.friendList;
	}

}
