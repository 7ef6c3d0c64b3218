/*
 * Holds one url string and a final link to its owning response.
 */
package com.zaltefen.response;

class PaymentPaysbuyResult {
	final PaymentPaysbuyResponse response;
	String url;	

	private PaymentPaysbuyResult(PaymentPaysbuyResponse response) {
		this.response = response;
	}
}
