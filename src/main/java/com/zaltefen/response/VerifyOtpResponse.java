/*
 * Maps an OTP confirmation reply with a status code and a description.
 */
package com.zaltefen.response;

public class VerifyOtpResponse extends BaseResponse {

    private Result result;

    public String getCode() {
        return this.result.code;
    }

    public String getDesc() {
        return this.result.desc;
    }

    /**
     * Reports success only for code "0". Any other value, such as "1", gives false. A null code
     * throws, because equals is called on it.
     */
    public boolean hasOtpConfirmed() {
        boolean isSuccess = false;

        if (getCode().equals("0")) {
            isSuccess = true;
        }


        return isSuccess;
    }

    class Result {

        String code;

        String desc;

        private Result() {
            super();
        }
    }
}
