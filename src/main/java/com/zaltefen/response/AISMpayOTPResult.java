/*
 * Holds the OTP reply's id, message, success flag, transaction id and reserve volume; the response
 * link is set only by the private constructor.
 */
package com.zaltefen.response;

import com.zaltefen.model.MPayReserveVolume;

class AISMpayOTPResult {	
    final AISMpayOTPResponse response;
    String id;
    String msg;
    boolean is_success;
    String transaction_id;
    MPayReserveVolume reserve_volume;

    private AISMpayOTPResult(AISMpayOTPResponse response) {
      this.response = response;
    }
}
