/*
 * Returns the login token from result; throws NullPointerException if result is null.
 */
package com.zaltefen.response;

public class LoginResponse extends BaseResponse{

	private LoginResult result;

	public LoginResponse() {
		super();
	}

	public String getToken(){
		return this.result.token;
	}
}
