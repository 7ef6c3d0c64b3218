/*
 * Maps an AIS verification reply that carries a code, a description and an OTP object read from
 * the OTP key.
 */
package com.zaltefen.response;

import com.zaltefen.model.Otp;
import com.google.gson.annotations.SerializedName;

public class VerifyAisResponse extends BaseResponse {

	private Result result;

	public String getCode() {
		return this.result.code;
	}
	
	public String getDesc() {
		return this.result.desc;
	}

	public Otp getOtp() {
		return this.result.otp;
	}
	
	/**
	 * True only when code equals "0". Any other code, such as "1", gives false. Code must be
	 * non-null, because equals is called on it.
	 */
	public boolean hasOtpRequested() {
        boolean isSuccess = false;

        if (getCode().equals("0")) {
            isSuccess = true;
        }


        return isSuccess;
    }

	class Result {

		String code;
		String desc;

		@SerializedName(value = "OTP")
		Otp otp;
		
		private Result() {
			super();
		}
	}
}
