/*
 * Holds the token and the user Profile alongside a final link to the owning response.
 */
package com.zaltefen.response;

import com.zaltefen.model.Profile;

class LoginWithFacebookResult {
	final LoginWithFacebookResponse response;
	String token;
	Profile profile;

	private LoginWithFacebookResult(LoginWithFacebookResponse response) {
		this.response = response;
	}
}
