/*
 * Wraps a result holding one msisdn string and checks its length.
 */
package com.zaltefen.response;

public class AISMSISDNResponse extends BaseResponse{
	private AISMSISDNResult result;

	public AISMSISDNResponse() {
		super();
	}

	public String getMSISDN(){
		return this.result.msisdn;
	}
	
	/**
	 * True only for a non-null msisdn of exactly 11 characters; a 10-character value gives false,
	 * and the characters themselves are not checked.
	 */
	public boolean isValid() {
		return this.result.msisdn != null && this.result.msisdn.length() == 11;
	}
}
