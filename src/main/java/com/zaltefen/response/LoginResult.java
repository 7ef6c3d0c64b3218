/*
 * Holds the login token string and a final link to its owning response.
 */
package com.zaltefen.response;

class LoginResult {
	final LoginResponse response;
	String token;

	private LoginResult(LoginResponse response) {
		this.response = response;
	}
}
