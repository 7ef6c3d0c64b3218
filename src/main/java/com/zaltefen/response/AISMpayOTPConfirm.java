/*
 * Exposes the success flag and message of an OTP confirmation result; both throw
 * NullPointerException when result is null.
 */
package com.zaltefen.response;

public class AISMpayOTPConfirm extends BaseResponse{
	
	private AISMpayOTPConfirmResult result;
	
	public AISMpayOTPConfirm(){
		super();		
	}		
	
	public boolean getIsSuccess() {
		return this.result.is_success;
	}
	
	public String getMessage() {
		return this.result.msg;
	}		
}
