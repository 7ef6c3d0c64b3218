/*
 * Read-only Gson model holding a numeric id and an image string, both filled from same-named JSON
 * keys.
 */
package com.zaltefen.model;

/**
 * Payment method offered at checkout; id 1 is handled in the app, the others through the payment
 * web page.
 */
public class PaymentMethod {

	private long id;
	private String image;

	public long getId() { return id; }
	public String getImage() { return image; }
}
