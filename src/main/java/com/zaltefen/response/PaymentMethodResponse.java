/*
 * Returns the Course list from result under the name getOrderList; the list is returned as stored,
 * and a null result throws.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;

import java.util.ArrayList;

/**
 * PaymentMethodResponse
 * Include list of ordered courses.
 *
 */
public class PaymentMethodResponse extends BaseResponse{

	private PaymentMethodResult result;

	public PaymentMethodResponse() {
		super();
	}
	
	public ArrayList<Course> getOrderList(){
		return this.result.orderList;
	}
}
