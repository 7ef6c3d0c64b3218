/*
 * Wraps an item-removal result but adds no accessors of its own.
 */
package com.zaltefen.response;

public class PaymentItemRemoveResponse extends BaseResponse{

	private PaymentItemRemoveResult result;

	public PaymentItemRemoveResponse() {
		super();
	}
}
