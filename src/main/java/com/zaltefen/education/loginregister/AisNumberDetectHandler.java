/*
 * Handles the reply to automatic phone-number detection. When a usable number comes back, it goes
 * straight on to the bypass request. parseResponse turns the body into an AISMSISDNResponse with
 * Gson. onSuccess and onFailure cast it and hand it to the typed methods.
 */
package com.zaltefen.education.loginregister;

import com.zaltefen.config.Config;
import com.zaltefen.response.AISMSISDNResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Reply to automatic number detection. An unsuccessful or invalid answer does nothing, so the
 * manual form stays usable.
 */
class AisNumberDetectHandler extends BaseJsonHttpResponseHandler
{
    final AisActivationPhoneNumberActivity activity;
    
    AisNumberDetectHandler(final AisActivationPhoneNumberActivity activity) {
        super();
        this.activity = activity;
    }
    
    protected AISMSISDNResponse parseNumberResponse(final String rawJsonData, final boolean isFailure) {
        return new Gson().fromJson(rawJsonData, AISMSISDNResponse.class);
    }
    
    public void handleNumberSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final AISMSISDNResponse response) {
        // Both checks must pass. For example, a successful reply whose number is not valid stops
        // here with no message and no request.
        if (response.isSuccess() && response.isValid()) {
            // Stored in a shared static before the bypass request starts, so it is available
            // outside this screen.
            Config.msisdnResponse = response;
            // AisBypassHandler handles the reply to this request, including clearing the loading
            // state.
            this.activity.bypassVerification(response.getMSISDN());
        }
    }
    
    /**
     * This request set no loading state, so only the message is shown.
     */
    public void handleNumberFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final AISMSISDNResponse errorResponse) {
        this.activity.toast(throwable.getMessage());
    }
    
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final Object response) {
        // The cast holds because parseResponse returns only an AISMSISDNResponse, or null.
        this.handleNumberFailure(statusCode, headers, throwable, rawJsonData, (AISMSISDNResponse)response);
    }
    
    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final Object response) {
        // A success here only means an HTTP success. The body's own flags are checked in
        // handleNumberSuccess.
        this.handleNumberSuccess(statusCode, headers, rawJsonResponse, (AISMSISDNResponse)response);
    }
    
    @Override
    protected Object parseResponse(final String rawJsonData, final boolean isFailure) {
        return this.parseNumberResponse(rawJsonData, isFailure);
    }
}
