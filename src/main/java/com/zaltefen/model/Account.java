/*
 * Keeps the login token in Storage under one fixed key. login saves the token, logout removes it,
 * and isLogin is true while loadString returns a non-null value.
 */
package com.zaltefen.model;

import com.zaltefen.global.Storage;

public class Account {
	private static final String KEY_TOKEN = "com.zaltefen.model.Account.KEY_TOKEN";

	public static String getToken() {
		return Storage.loadString(KEY_TOKEN);
	}

	public static boolean isLogin() {
		return (getToken() != null);
	}

	public static void login(String token) {
		Storage.save(KEY_TOKEN, token);
	}

	public static void logout() {
		Storage.remove(KEY_TOKEN);
	}
}
