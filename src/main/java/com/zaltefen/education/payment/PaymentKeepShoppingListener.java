/*
 * Dialog listener that holds the payment screen. Its empty onClick relies on the dialog dismissing
 * itself after a button press.
 */
package com.zaltefen.education.payment;

import android.content.DialogInterface;

/**
 * Keep shopping button: does nothing, so the dialog closes and the payment page stays.
 */
class PaymentKeepShoppingListener implements DialogInterface.OnClickListener  {

  PaymentKeepShoppingListener(PaymentWebview webview) {
    this.webview = webview;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {

  }

  private final PaymentWebview webview;

}
