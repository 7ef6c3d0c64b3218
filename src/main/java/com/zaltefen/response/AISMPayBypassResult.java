/*
 * Plain holder for a bypass reply's id, message, success flag and captcha value, linked to its
 * owning response.
 */
package com.zaltefen.response;

class AISMPayBypassResult {	
    final AISMPayBypassResponse response;
    String id;
    String msg;
    boolean is_success;
    String captcha;

    private AISMPayBypassResult(AISMPayBypassResponse response) {
      this.response = response;
    }
}
