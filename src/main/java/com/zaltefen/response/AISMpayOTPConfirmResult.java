/*
 * Holds the confirmation's message and success flag, with a final link to its owning confirm
 * object.
 */
package com.zaltefen.response;

class AISMpayOTPConfirmResult {	
    final AISMpayOTPConfirm confirm;
    String msg;
    boolean is_success;

    private AISMpayOTPConfirmResult(AISMpayOTPConfirm confirm) {
      this.confirm = confirm;
    }
}
