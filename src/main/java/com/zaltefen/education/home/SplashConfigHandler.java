/*
 * Response handler for the splash config request. Its only effect is writing highlight and
 * menuDisplay into Config's static fields. The activity reference is kept on the handler.
 */
package com.zaltefen.education.home;

import com.zaltefen.config.Config;
import com.zaltefen.response.ConfigResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Gson parses the body for both success and failure replies into a ConfigResponse.
 */
class SplashConfigHandler extends BaseJsonHttpResponseHandler<ConfigResponse> {
    @Override
    protected ConfigResponse parseResponse(String rawJsonData, boolean isFailure) {
        return new Gson().fromJson(rawJsonData, ConfigResponse.class);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ConfigResponse configResponse) {
        // Config is replaced only when the response reports success. Otherwise earlier values
        // stay, null on first start, and campaign menu items stay hidden.
        if (configResponse.isSuccess()) {
            // Both fields are replaced together from the same response, so they never come from
            // different replies.
            Config.highlight = configResponse.getHighlight();
            Config.menuDisplay = configResponse.getMenuDisplay();
        }
    }

    /**
     * Request failures are ignored, so Config keeps its earlier values here, just as it does for a
     * non-success body.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ConfigResponse configResponse) {
    }

    SplashConfigHandler(SplashActivity activity) {
        this.activity = activity;
    }

    final SplashActivity activity;
}
