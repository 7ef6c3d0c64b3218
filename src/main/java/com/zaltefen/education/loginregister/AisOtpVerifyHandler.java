/*
 * Handles the server's reply to an entered one-time code. parseResponse turns the body into a
 * VerifyOtpResponse through parseOtpResponse, and onSuccess and onFailure cast it and hand it to
 * the typed methods. A processed reply either confirms the code, which marks the profile and opens
 * the success message, or sends the user to the wrong-code message. An unprocessed reply or a
 * transport failure leaves the screen open with a toast.
 */
package com.zaltefen.education.loginregister;

import com.zaltefen.model.Profile;
import com.zaltefen.response.VerifyOtpResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Handles the OTP check reply for the activity. Every path ends the loading state set in
 * onValidationSucceeded.
 */
class AisOtpVerifyHandler extends BaseJsonHttpResponseHandler
{
    /**
     * The OTP screen whose loading state, profile and lifecycle this reply drives.
     */
    final AisActivationOtpActivity activity;
    
    AisOtpVerifyHandler(final AisActivationOtpActivity activity) {
        super();
        this.activity = activity;
    }
    
    /**
     * Serves both success and failure bodies; isFailure is not used.
     */
    protected VerifyOtpResponse parseOtpResponse(final String rawJsonData, final boolean isFailure) {
        return new Gson().fromJson(rawJsonData, VerifyOtpResponse.class);
    }
    
    public void handleOtpSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final VerifyOtpResponse response) {
        // Cleared before branching, so each outcome below leaves the indicator off.
        this.activity.setLoading(false);
        // isSuccess means the request was processed. hasOtpConfirmed decides whether the code
        // matched.
        if (response.isSuccess()) {
            if (response.hasOtpConfirmed()) {
                AisActivationMessageActivity.start(this.activity, AisActivationMessageActivity.Mode.SUCCESS);
                // The profile is read and written back through the activity. When it is null, only
                // the message and finish happen.
                final Profile profile = this.activity.getProfile();
                // Status 1 marks activation through OTP; the bypass path sets 2 instead.
                if (profile != null) {
                    profile.setStatus(1);
                    this.activity.setProfile(profile);
                }
                // Here the screen is finished last, after the message and profile update, while
                // the wrong-code branch finishes it first.
                this.activity.finish();
            }
            else {
                // A wrong code also closes this screen, and the message activity takes over.
                this.activity.finish();
                AisActivationMessageActivity.start(this.activity, AisActivationMessageActivity.Mode.WRONG_OTP);
            }
        }
        else {
            // This screen stays open so the user can try again.
            this.activity.toast(response.getStatusMessage());
        }
    }
    
    public void handleOtpFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final VerifyOtpResponse errorResponse) {
        // errorResponse is not read; only the exception message is shown.
        this.activity.toast(throwable.getMessage());
        this.activity.setLoading(false);
    }
    
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final Object response) {
        // The cast holds because parseResponse returns only a VerifyOtpResponse, or null.
        this.handleOtpFailure(statusCode, headers, throwable, rawJsonData, (VerifyOtpResponse)response);
    }
    
    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final Object response) {
        this.handleOtpSuccess(statusCode, headers, rawJsonResponse, (VerifyOtpResponse)response);
    }
    
    @Override
    protected Object parseResponse(final String rawJsonData, final boolean isFailure) {
        return this.parseOtpResponse(rawJsonData, isFailure);
    }
}
