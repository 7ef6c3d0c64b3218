/*
 * Handles the request that asks the server for a Paysbuy payment URL for the payment screen.
 * parseResponse delegates to parsePaysbuyResponse, and onSuccess and onFailure cast the parsed
 * object and pass it to the typed handle methods. A successful reply points the screen's existing
 * WebView at the returned URL, and a refused one closes the screen.
 */
package com.zaltefen.education.payment;

import android.util.Log;

import com.zaltefen.response.PaymentPaysbuyResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Handles the Paysbuy URL request. Bodies are parsed with Gson into PaymentPaysbuyResponse.
 */
class PaysbuyUrlHandler extends BaseJsonHttpResponseHandler {

  PaysbuyUrlHandler(PaymentWebview webview) {
    this.webview = webview;
  }

  /**
   * parseResponse delegates here on both success and failure, so error bodies are parsed into the
   * same type.
   */
  protected PaymentPaysbuyResponse parsePaysbuyResponse(String rawJsonData, boolean isFailure) {
    Gson gson = new Gson();
    PaymentPaysbuyResponse response = gson.fromJson(rawJsonData, PaymentPaysbuyResponse.class);
    return response;
  }

  public void handlePaysbuySuccess(int statusCode, Header headers[], String rawJsonResponse, PaymentPaysbuyResponse response) {
    // A server-reported failure shows the status message and closes the screen. Success loads the
    // returned URL in the existing WebView.
    if(response.isSuccess()) {
      // The URL is logged before it is loaded, so it is in the debug log even if the page then
      // fails.
      Log.d("Paysbuy URL", response.getUrl());
      webview.webView.loadUrl(response.getUrl());
    } else {
      webview.toast(response.getStatusMessage());
      // The toast is queued before finish, and a toast is not tied to the activity, so it still
      // shows after the screen closes.
      webview.finish();
    }
  }

  public void handlePaysbuyFailure(int statusCode, Header headers[], Throwable throwable, String rawJsonData, PaymentPaysbuyResponse response) {
    // A transport or HTTP failure only shows a toast. The activity stays open with nothing loaded.
    webview.toast(throwable.getMessage());
  }

  @Override
  public void onFailure(int statusCode, Header headers[], Throwable throwable, String rawJsonData, Object response) {
    // The cast holds because parseResponse returns only a PaymentPaysbuyResponse, or null.
    handlePaysbuyFailure(statusCode, headers, throwable, rawJsonData, (PaymentPaysbuyResponse)response);
  }

  @Override
  public void onSuccess(int statusCode, Header headers[], String rawJsonResponse, Object response) {
    handlePaysbuySuccess(statusCode, headers, rawJsonResponse, (PaymentPaysbuyResponse)response);
  }

  @Override
  protected Object parseResponse(String rawJsonData, boolean isFailure) {
    return parsePaysbuyResponse(rawJsonData, isFailure);
  }

  /**
   * The payment activity whose WebView, toasts and lifecycle this reply drives.
   */
  private final PaymentWebview webview;

}
