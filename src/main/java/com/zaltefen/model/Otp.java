/*
 * Gson model whose only field, id, defaults to 0 when absent.
 */
package com.zaltefen.model;

/**
 * OTP request sent by SMS; its id goes back with the code the user enters.
 */
public class Otp {

	private long id;

	public long getId() { return id; }
}
