/*
 * Holds a list of Course read from the item_list key, the same key that LibraryResult and
 * PaymentSummaryResult map with @SerializedName.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

class PaymentMethodResult {
	final PaymentMethodResponse response;
	@SerializedName(value="item_list")
	ArrayList<Course> orderList;	

	private PaymentMethodResult(PaymentMethodResponse response) {
		this.response = response;
	}
}
