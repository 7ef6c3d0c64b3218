/*
 * Holds the order_id string and a final link to its owning response.
 */
package com.zaltefen.response;

class OrderCourseResult {
	final OrderCourseResponse response;
	String order_id;	

	private OrderCourseResult(OrderCourseResponse response) {
		this.response = response;
	}
}
