/*
 * Holds the captcha reply's result text, success flag and charge reservation; only its private
 * constructor sets the owning-response link.
 */
package com.zaltefen.response;

import com.zaltefen.model.AISMPayReservation;

class AISMpayCaptchaResult {	
    final AISMpayCaptchaResponse response;
    String result;
    boolean is_success;
    AISMPayReservation charge_reservation;

    private AISMpayCaptchaResult(AISMpayCaptchaResponse response) {
      this.response = response;
    }
}
