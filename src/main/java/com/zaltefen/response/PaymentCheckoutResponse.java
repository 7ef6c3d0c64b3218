/*
 * Returns the payment method list from result as stored, not copied; a null result throws
 * NullPointerException.
 */
package com.zaltefen.response;

import com.zaltefen.model.PaymentMethod;

import java.util.ArrayList;

/**
 * PaymentCheckoutResponse
 * Include list of payment methods.
 *
 */
public class PaymentCheckoutResponse extends BaseResponse{

	private PaymentCheckoutResult result;

	public PaymentCheckoutResponse() {
		super();
	}

	public ArrayList<PaymentMethod> getPaymentList(){
		return this.result.paymentList;
	}
}
