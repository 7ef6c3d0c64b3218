/*
 * Callback for the subject list request on a SubjectFragment. parseResponse turns the body into a
 * SubjectResponse with Gson. On a status-200 body, onSuccess stores the list on the fragment and
 * asks the fragment to show it.
 */
package com.zaltefen.education.store.subject;

import com.zaltefen.response.SubjectResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

class SubjectListResponseHandler extends BaseJsonHttpResponseHandler<SubjectResponse> {
    final SubjectFragment fragment;

    SubjectListResponseHandler(SubjectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected SubjectResponse parseResponse(String response, boolean isFailure) {
        Gson gson = new Gson();
        // A malformed body makes fromJson throw JsonSyntaxException. Otherwise, JSON keys are
        // mapped onto the response fields by name.
        return gson.fromJson(response, SubjectResponse.class);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                          SubjectResponse response) {

        // A non-200 body status and a transport failure both end silently. In both cases the
        // fragment's subjects field is left as it was.
        if (response.isSuccess()) {
            // Stored even when showSubjects skips the UI update, so onResume will not load again.
            fragment.subjects = response.getSubjecteList();
            fragment.showSubjects(response.getSubjecteList());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String rawJsonData, SubjectResponse errorResponse) {

    }
}
