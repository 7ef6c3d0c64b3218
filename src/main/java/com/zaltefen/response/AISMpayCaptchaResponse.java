/*
 * Reads the success flag, reservation and result text from a captcha reply's result; every getter
 * throws NullPointerException if result is null.
 */
package com.zaltefen.response;

import com.zaltefen.model.AISMPayReservation;

public class AISMpayCaptchaResponse extends BaseResponse{
	
	private AISMpayCaptchaResult result;
	
	public AISMpayCaptchaResponse(){
		super();		
	}
	
	public boolean isChptchaSuccess(){
		return this.result.is_success;
	}
	
	public AISMPayReservation getReserve(){
		return this.result.charge_reservation;
	}
	
	public String getResult(){
		return this.result.result;
	}
}
