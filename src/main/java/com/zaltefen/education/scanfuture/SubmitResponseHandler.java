/*
 * Handles the quiz submit request sent by ScanFutureScanningActivity. Gson parses the body into a
 * ScanFutureSubmitResponse. A successful response is packed into a ScanFutureResult and passed as
 * JSON to the result screen, and the quiz screen then closes. onFinish clears the quiz's loading
 * flag after any outcome, which lets the user submit again.
 */
package com.zaltefen.education.scanfuture;

import com.zaltefen.model.ScanFutureResult;
import com.zaltefen.response.ScanFutureSubmitResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

class SubmitResponseHandler extends BaseJsonHttpResponseHandler<ScanFutureSubmitResponse> {
    final ScanFutureScanningActivity activity;

    SubmitResponseHandler(ScanFutureScanningActivity scanFutureScanningActivity) {
        this.activity = scanFutureScanningActivity;
    }

    @Override
    protected ScanFutureSubmitResponse parseResponse(String rawJsonData, boolean isFailure) {
        // The same Gson parse runs whether or not the request failed.
        return parseSubmitResponse(rawJsonData, isFailure);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ScanFutureSubmitResponse scanFutureSubmitResponse) {
        onSubmitFailure(statusCode, headers, throwable, rawJsonData, scanFutureSubmitResponse);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The loopj handler calls onFinish after success or failure, so the flag set in
        // submitAnswers is cleared in both cases.
        activity.setLoading(false);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, ScanFutureSubmitResponse scanFutureSubmitResponse) {
        onSubmitSuccess(statusCode, headers, rawJsonData, scanFutureSubmitResponse);
    }

    protected ScanFutureSubmitResponse parseSubmitResponse(String rawJsonData, boolean isFailure) {
        return new Gson().fromJson(rawJsonData, ScanFutureSubmitResponse.class);
    }

    public void onSubmitSuccess(int statusCode, Header[] headers, String rawJsonData, ScanFutureSubmitResponse response) {
        // If the reply parses but reports failure, its status message is shown and the quiz stays
        // on the last question, where another tap replaces the last answer and submits again.
        if(response.isSuccess()) {
            String profileImage = null;

            // Without a profile, null is passed and the result screen loads no profile picture.
            if(activity.getProfile() != null) {
                profileImage = activity.getProfile().getImage();
            }

            ScanFutureResult result = new ScanFutureResult();
            result.setResultId(response.getResultId());
            result.setCode(response.getCode());
            result.setFacultyList(response.getFacultyList());
            result.setPersonality(response.getPersonality());

            // Both the next arrow and the share icon are shown on the result screen.
            ScanFutureResultActivity.start(activity, new Gson().toJson(result), profileImage, true, true);

            // Closing the quiz means Back on the result screen does not return to it.
            activity.finish();
        }
        else {
            activity.toast(response.getStatusMessage());
        }
    }

    public void onSubmitFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ScanFutureSubmitResponse scanFutureSubmitResponse) {
    }
}
