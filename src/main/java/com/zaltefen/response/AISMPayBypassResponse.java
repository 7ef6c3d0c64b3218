/*
 * Exposes the id, message, success flag and captcha value of a bypass result. Each getter reads
 * straight from result, so every one throws NullPointerException when result is null.
 */
package com.zaltefen.response;

public class AISMPayBypassResponse extends BaseResponse{
	
	private AISMPayBypassResult result;
	
	public AISMPayBypassResponse(){
		super();		
	}		
	
	public String getCaptchaUrl(){
		return this.result.captcha;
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
		
}
