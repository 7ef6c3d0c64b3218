/*
 * Returns the url string from result; throws NullPointerException if result is null.
 */
package com.zaltefen.response;

public class PaymentPaysbuyResponse extends BaseResponse{

	private PaymentPaysbuyResult result;

	public PaymentPaysbuyResponse() {
		super();
	}

	public String getUrl(){
		return this.result.url;
	}
}
