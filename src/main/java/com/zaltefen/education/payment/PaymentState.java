/*
 * Values written by PaymentStatusWebViewClient as status URLs load, and read by the payment screen
 * when Back is pressed.
 */
package com.zaltefen.education.payment;

/**
 * Payment progress as seen from the loaded URLs. It stays NONE until a status URL appears.
 */
public enum PaymentState {
  NONE,
  SUCCESS,
  FAIL,
  BANKTRANFER_SUCCESS,
  COUNTER_SUCCESS
}
