/*
 * Read-only Gson model of an order. The JSON key net_price maps onto the float netPrice.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

public class Order {

	private long id;
	@SerializedName("net_price") private float netPrice;

	public long getId() { return id; }
	public float getNetPrice() { return netPrice; }
}
