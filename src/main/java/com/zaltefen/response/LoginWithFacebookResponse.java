/*
 * Exposes the token and Profile from a Facebook login result; both getters throw
 * NullPointerException when result is null.
 */
package com.zaltefen.response;

import com.zaltefen.model.Profile;

public class LoginWithFacebookResponse extends BaseResponse{

	private LoginWithFacebookResult result;

	public LoginWithFacebookResponse() {
		super();
	}

	public String getToken(){
		return this.result.token;
	}

	public Profile getProfile(){
		return this.result.profile;
	}
}
