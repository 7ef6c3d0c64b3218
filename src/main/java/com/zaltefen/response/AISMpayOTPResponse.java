/*
 * Exposes the id, success flag, message and reserved volume of an OTP request's result. Each
 * getter reads straight from result, so all of them throw NullPointerException if result was never
 * set.
 */
package com.zaltefen.response;

import com.zaltefen.model.MPayReserveVolume;

public class AISMpayOTPResponse extends BaseResponse{
	
	private AISMpayOTPResult result;
	
	public AISMpayOTPResponse(){
		super();		
	}	
	
	public String getId() {
		return this.result.id;
	}
	
	public boolean getIsSuccess() {
		return this.result.is_success;
	}
	
	public String getMessage() {
		return this.result.msg;
	}
	
	public MPayReserveVolume getReserveVolume() {
		return this.result.reserve_volume;
	}		
}
