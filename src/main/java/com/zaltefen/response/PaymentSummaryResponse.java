/*
 * Exposes the Order and its OrderItem list from result; both getters return the stored objects
 * directly and throw when result is null.
 */
package com.zaltefen.response;

import com.zaltefen.model.Order;
import com.zaltefen.model.OrderItem;

import java.util.ArrayList;

public class PaymentSummaryResponse extends BaseResponse{

	private PaymentSummaryResult result;

	public PaymentSummaryResponse() {
		super();
	}

	public Order getOrder(){
		return this.result.order;
	}
	
	public ArrayList<OrderItem> getOrderList(){
		return this.result.orderList;
	}
}
