/*
 * Maps a redeem reply whose nested result object declares no fields.
 */
package com.zaltefen.response;

public class PromotionRedeemResponse extends BaseResponse {

    private Result result;
    
    class Result {
        
        private Result() {
            super();
            
        }
    }
}
