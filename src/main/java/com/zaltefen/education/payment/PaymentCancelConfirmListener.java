/*
 * Positive-button listener for the payment screen's cancel dialog. It finishes PaymentWebview
 * whatever button id arrives.
 */
package com.zaltefen.education.payment;

import android.content.DialogInterface;

/**
 * OK button of the cancel dialog: closes the payment screen.
 */
class PaymentCancelConfirmListener implements DialogInterface.OnClickListener {

  PaymentCancelConfirmListener(PaymentWebview webview) {
    this.webview = webview;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    webview.finish();


  }

  private final PaymentWebview webview;

}
