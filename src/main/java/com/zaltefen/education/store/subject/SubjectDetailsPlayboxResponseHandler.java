/*
 * Callback for the subject play-box request, tied to one SubjectDetailsPlayboxActivity. The async
 * HTTP library first hands the raw body to parseResponse, then passes the parsed object to
 * onSuccess or onFailure.
 */
package com.zaltefen.education.store.subject;

import com.zaltefen.response.SubjectDetailsPlayBoxResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Gson parses the body, and the response's isSuccess flag picks between the grid and a toast. A
 * transport failure takes no action.
 */
class SubjectDetailsPlayboxResponseHandler extends BaseJsonHttpResponseHandler<SubjectDetailsPlayBoxResponse> {
    final SubjectDetailsPlayboxActivity activity;

    SubjectDetailsPlayboxResponseHandler(SubjectDetailsPlayboxActivity activity) {
        this.activity = activity;
    }

    @Override
    protected SubjectDetailsPlayBoxResponse parseResponse(String responseString, boolean isFailure) {
        // Gson matches JSON keys to response fields by name or @SerializedName, and a new Gson is
        // built on each call. A malformed body makes fromJson throw JsonSyntaxException.
        return new Gson().fromJson(responseString, SubjectDetailsPlayBoxResponse.class);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SubjectDetailsPlayBoxResponse response) {
        if (response.isSuccess()) {
            // Courses are shown before the cover. A successful response must carry a non-null
            // subject or the next line throws.
            activity.showCourses(response.getCourses());
            activity.setCoverImage(response.getSubject().getCoverImage());
        } else {
            // A body status other than 200 lands here, not in onFailure, because the HTTP exchange
            // itself succeeded. The server's status_message is shown unchanged.
            activity.toast(response.getStatusMessage());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SubjectDetailsPlayBoxResponse subjectDetailResponse) {

    }
}
