/*
 * Holds the payment methods, which Gson fills from the payment_list key via @SerializedName, with
 * a final link to the owning response.
 */
package com.zaltefen.response;

import com.zaltefen.model.PaymentMethod;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

class PaymentCheckoutResult {
	final PaymentCheckoutResponse response;
	@SerializedName(value="payment_list")
	ArrayList<PaymentMethod> paymentList;	

	private PaymentCheckoutResult(PaymentCheckoutResponse response) {
		this.response = response;
	}
}
