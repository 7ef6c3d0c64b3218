/*
 * Maps a registration reply, giving the profile and the token carried in its nested result object.
 */
package com.zaltefen.response;

import com.zaltefen.model.Profile;

public class RegisterResponse extends BaseResponse {

	private Result result;

	public Profile getProfile() {
		return this.result.profile;
	}

	public String getToken() {
		return this.result.token;
	}

	class Result {

		Profile profile;
		String token;

		private Result() {
			super();
		}
	}
}
