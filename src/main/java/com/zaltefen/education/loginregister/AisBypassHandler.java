/*
 * Handles the reply to the phone-number bypass request for the activation screen. parseResponse
 * turns the body into a BaseResponse with Gson for both success and failure. onSuccess or
 * onFailure then casts it back and delegates to the typed handle methods. Both paths clear the
 * activity's loading state first. Only a successful reply closes the screen, opens the success
 * message and updates the stored profile.
 */
package com.zaltefen.education.loginregister;

import android.util.Log;

import com.zaltefen.model.Profile;
import com.zaltefen.response.BaseResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Reply to the bypass request sent by bypassVerification.
 */
class AisBypassHandler extends BaseJsonHttpResponseHandler
{
    /**
     * The screen whose loading state, profile and lifecycle this reply drives.
     */
    final AisActivationPhoneNumberActivity activity;
    
    AisBypassHandler(final AisActivationPhoneNumberActivity activity) {
        super();
        this.activity = activity;
    }
    
    protected BaseResponse parseBaseResponse(final String rawJsonData, final boolean isFailure) {
        return new Gson().fromJson(rawJsonData, BaseResponse.class);
    }
    
    public void handleBypassSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final BaseResponse response) {
        this.activity.setLoading(false);
        // Unsuccessful replies change nothing and show no message, so the user can still enter the
        // number by hand.
        if (response.isSuccess()) {
            // The screen is finished before the message screen is started with it as context, and
            // the profile is updated after that.
            this.activity.finish();
            AisActivationMessageActivity.start(this.activity, AisActivationMessageActivity.Mode.SUCCESS);
            // When the profile is null, the status update is skipped, but the success message
            // still opens.
            final Profile profile = this.activity.getProfile();
            // Status 2 marks activation through bypass; the OTP path sets 1 instead.
            if (profile != null) {
                profile.setStatus(2);
                this.activity.setProfile(profile);
            }
        }
    }
    
    public void handleBypassFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final BaseResponse errorResponse) {
        this.activity.setLoading(false);
        // The raw body is logged only when present. The user sees no message on this path.
        if (rawJsonData != null) {
            Log.e("autoVerify", rawJsonData);
        }
    }
    
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final Object response) {
        // The cast holds because parseResponse returns only a BaseResponse, or null.
        this.handleBypassFailure(statusCode, headers, throwable, rawJsonData, (BaseResponse)response);
    }
    
    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final Object response) {
        this.handleBypassSuccess(statusCode, headers, rawJsonResponse, (BaseResponse)response);
    }
    
    @Override
    protected Object parseResponse(final String rawJsonData, final boolean isFailure) {
        return this.parseBaseResponse(rawJsonData, isFailure);
    }
}
