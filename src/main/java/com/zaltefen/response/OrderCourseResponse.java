/*
 * Returns the order id string from result; throws NullPointerException if result is null.
 */
package com.zaltefen.response;

public class OrderCourseResponse extends BaseResponse{
	private OrderCourseResult result;

	public OrderCourseResponse() {
		super();
	}

	public String getOrderId(){
		return this.result.order_id;
	}
}
