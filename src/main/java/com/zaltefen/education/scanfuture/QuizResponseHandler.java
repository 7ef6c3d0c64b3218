/*
 * Handles the reply to the quiz request from the scan overview fragment. parseResponse turns the
 * body into a ScanFutureResponse with Gson, and onSuccess and onFailure cast it and pass it to the
 * typed methods. A successful reply either starts scanning directly or, when an earlier result
 * exists, first asks through showRetryDialog. A refused reply shows its status message.
 */
package com.zaltefen.education.scanfuture;

import android.util.Log;

import com.zaltefen.response.ScanFutureResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Handles the quiz request. onFinish clears the indicator after either success or failure.
 */
class QuizResponseHandler extends BaseJsonHttpResponseHandler {

  QuizResponseHandler(ScanFutureOverviewFragment fragment) {
    this.fragment = fragment;
  }

  protected ScanFutureResponse parseScanFutureResponse(String rawJsonData, boolean isFailure) {
    // Serves success and failure bodies alike, and isFailure does not change the parse.
    return new Gson().fromJson(rawJsonData, ScanFutureResponse.class);

  }

  public void handleQuizSuccess(int statusCode, Header headers[], String rawJsonResponse, ScanFutureResponse response) {
    // If an earlier result exists, the user is asked before starting again. Either way the raw
    // JSON is passed on, not the parsed object.
    if(response.isSuccess()) {
      if(response.isResultExist())
        fragment.showRetryDialog(rawJsonResponse);
      else
        ScanFutureScanningActivity.start(fragment.getActivity(), rawJsonResponse);
    } else {
      // A refused quiz request shows its message and starts nothing.
      fragment.toast(response.getStatusMessage());
    }
  }

  /**
   * A failure only logs the body when one exists. Nothing is shown to the user.
   */
  public void handleQuizFailure(int statusCode, Header headers[], Throwable throwable, String rawJsonData, ScanFutureResponse response) {
    if(rawJsonData != null)
      Log.e("onFailure", rawJsonData);
  }

  @Override
  public void onFailure(int statusCode, Header headers[], Throwable throwable, String rawJsonData, Object response) {
    // The cast holds because parseResponse returns only a ScanFutureResponse, or null.
    handleQuizFailure(statusCode, headers, throwable, rawJsonData, (ScanFutureResponse)response);
  }

  @Override
  public void onFinish() {
    super.onFinish();
    // Runs after both success and failure, so the indicator raised in loadQuiz is cleared.
    fragment.setLoading(false);
  }

  @Override
  public void onSuccess(int statusCode, Header headers[], String rawJsonResponse, Object response) {
    handleQuizSuccess(statusCode, headers, rawJsonResponse, (ScanFutureResponse)response);
  }

  @Override
  protected Object parseResponse(String rawJsonData, boolean isFailure) {
    return parseScanFutureResponse(rawJsonData, isFailure);
  }

  /**
   * The fragment used for the retry dialog, toasts, starting the scanning screen and the loading
   * state.
   */
  private final ScanFutureOverviewFragment fragment;
}
