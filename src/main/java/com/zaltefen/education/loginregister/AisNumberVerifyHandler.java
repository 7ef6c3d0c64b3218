/*
 * Handles the server's verdict on the phone number the user typed. parseResponse turns the body
 * into a VerifyAisResponse with Gson. onSuccess and onFailure cast it and pass it to
 * handleVerifySuccess or handleVerifyFailure. A success is routed by hasOtpRequested and the
 * status code to the OTP screen, a wrong-number message, a used-number message or a toast. Every
 * path clears the activity's loading state.
 */
package com.zaltefen.education.loginregister;

import com.zaltefen.response.VerifyAisResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Reply to the number check. It carries the prefixed number so the OTP screen gets the same form
 * that was verified.
 */
class AisNumberVerifyHandler extends BaseJsonHttpResponseHandler
{
    final AisActivationPhoneNumberActivity activity;
    /**
     * Kept from when the request was made, because launch takes the number from here rather than
     * from the reply.
     */
    final String telephoneNumber;
    
    AisNumberVerifyHandler(final AisActivationPhoneNumberActivity activity, final String telephoneNumber) {
        super();
        this.activity = activity;
        this.telephoneNumber = telephoneNumber;
    }
    
    protected VerifyAisResponse parseVerifyResponse(final String rawJsonData, final boolean isFailure) {
        return new Gson().fromJson(rawJsonData, VerifyAisResponse.class);
    }
    
    public void handleVerifySuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final VerifyAisResponse response) {
        // Cleared first, so every branch below, the toast included, ends loading.
        this.activity.setLoading(false);
        // When isSuccess is false, the code falls through to the status checks below.
        if (response.isSuccess()) {
            // A successful reply with hasOtpRequested false is treated as a wrong number, not as
            // an error.
            if (response.hasOtpRequested()) {
                AisActivationOtpActivity.launch(this.activity, response, this.telephoneNumber);
                // Finished after launching so that Back from the OTP screen does not return here.
                this.activity.finish();
            }
            else {
                // This screen stays open, unlike in the used-number case, so the user can correct
                // the number.
                AisActivationMessageActivity.start(this.activity, AisActivationMessageActivity.Mode.WRONG_NUMBER);
            }
        }
        else if (response.getStatus() == 664) {
            // Status 664 is handled as a number already in use and closes this screen.
            AisActivationMessageActivity.start(this.activity, AisActivationMessageActivity.Mode.USED_NUMBER);
            this.activity.finish();
        }
        else {
            // Any other status only shows the server's message.
            this.activity.toast(response.getStatusMessage());
        }
    }
    
    public void handleVerifyFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final VerifyAisResponse errorResponse) {
        // errorResponse is not read; only the exception message is shown.
        this.activity.toast(throwable.getMessage());
        // Loading is also cleared on failure, matching the start of handleVerifySuccess.
        this.activity.setLoading(false);
    }
    
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final Object response) {
        // The cast holds because parseResponse returns only a VerifyAisResponse, or null.
        this.handleVerifyFailure(statusCode, headers, throwable, rawJsonData, (VerifyAisResponse)response);
    }
    
    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final Object response) {
        this.handleVerifySuccess(statusCode, headers, rawJsonResponse, (VerifyAisResponse)response);
    }
    
    @Override
    protected Object parseResponse(final String rawJsonData, final boolean isFailure) {
        return this.parseVerifyResponse(rawJsonData, isFailure);
    }
}
