/*
 * Holds the Order and its items; Gson reads the items from item_list into orderList through
 * @SerializedName, and the response link is final.
 */
package com.zaltefen.response;

import com.zaltefen.model.Order;
import com.zaltefen.model.OrderItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

class PaymentSummaryResult {
	final PaymentSummaryResponse response;
	Order order;
	@SerializedName(value="item_list")
	ArrayList<OrderItem> orderList;	

	private PaymentSummaryResult(PaymentSummaryResponse response) {
		this.response = response;
	}
}
