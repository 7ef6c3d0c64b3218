/*
 * WebView client for the payment page. It watches each navigation URL for status paths and drives
 * the screen's loading indicator. shouldOverrideUrlLoading records the matching state in the
 * screen's paymentState. A URL with no status path raises the indicator once per navigation, using
 * the shared loadingStarted flag, which onPageFinished resets.
 */
package com.zaltefen.education.payment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.event.LibraryChangeEvent;

/**
 * Maps payment status URLs to paymentState, which onBackPressed reads.
 */
class PaymentStatusWebViewClient extends WebViewClient {

  PaymentStatusWebViewClient(PaymentWebview webview) {
    this.webview = webview;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    Log.d("url", url);
    // These are substring checks. Only this general success shows a result dialog and posts the
    // library change; the bank transfer and counter states are set silently.
    if (url.contains("status/success")) {
      webview.paymentState = PaymentState.SUCCESS;
      webview.showPaymentResult(true);
      try {
        // Any exception from the bus call is ignored so that navigation still proceeds.
        webview.getBus().post(new LibraryChangeEvent(HomeActivity.Page.LIBRARY_COURSES));
      } catch(Exception exception) {
      }
    } else {
      if(url.contains("status/fail")) {
        webview.paymentState = PaymentState.FAIL;
      } else if(url.contains("status/banktranfer/success")) {
        webview.paymentState = PaymentState.BANKTRANFER_SUCCESS;
      } else if(url.contains("status/counterservice/success")) {
        webview.paymentState = PaymentState.COUNTER_SUCCESS;
      } else if(!webview.loadingStarted) {
        webview.setLoading(true);
        webview.loadingStarted = true;
      }
    }
    // Returns the default, so the WebView itself loads every URL, status pages included.
    return super.shouldOverrideUrlLoading(view, url);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    Log.d("url", url);
    // Pages with "3Dsecure" in the URL keep the indicator up with the verifying text.
    if(url.contains("3Dsecure")) {
      webview.setLoading(true, R.string.verifying);
    } else {
      webview.setLoading(false);
    }
    // Reset on every finished page, so the next navigation can raise the indicator again.
    webview.loadingStarted = false;
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    // never load a page whose certificate failed validation
    handler.cancel();
  }

  /**
   * The payment activity whose paymentState, loadingStarted flag and loading UI this client
   * updates.
   */
  private final PaymentWebview webview;

}
