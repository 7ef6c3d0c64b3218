/*
 * Callback for the subject detail request, bound to one SubjectDetailsActivity. The HTTP library
 * runs parseResponse on the body first, then calls onSuccess or onFailure with the result.
 */
package com.zaltefen.education.store.subject;

import com.zaltefen.response.SubjectDetailResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Gson parses the body into SubjectDetailResponse. The isSuccess flag in the body decides between
 * showing sections and showing a toast with the server message.
 */
class SubjectDetailsResponseHandler extends BaseJsonHttpResponseHandler<SubjectDetailResponse> {
    final SubjectDetailsActivity activity;

    SubjectDetailsResponseHandler(SubjectDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected SubjectDetailResponse parseResponse(String responseString, boolean isFailure) {
        return new Gson().fromJson(responseString, SubjectDetailResponse.class);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SubjectDetailResponse response) {
        if (response.isSuccess()) {
            // The section list and the subject go to the activity in one call. Either can be null
            // when the JSON lacks it, since this handler passes them on unchecked.
            activity.showSections(response.getSectionList(), response.getSubject());
        } else {
            // A non-200 body status is reported here rather than in onFailure, because the HTTP
            // call itself succeeded.
            activity.toast(response.getStatusMessage());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SubjectDetailResponse subjectDetailResponse) {

    }
}
