/*
 * Carries no data fields, only a final link to its owning response.
 */
package com.zaltefen.response;

class PaymentItemRemoveResult {
	final PaymentItemRemoveResponse response;	

	private PaymentItemRemoveResult(PaymentItemRemoveResponse response) {
		this.response = response;
	}
}
