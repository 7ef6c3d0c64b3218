/*
 * Handles the top-courses HTTP reply by parsing the raw JSON with Gson into a TopCourseResponse.
 * If the parsed response reports success, it is stored on the fragment and shown, and the fragment
 * is marked as loaded. Failures go to an empty handler, so the fragment keeps whatever it already
 * shows.
 */
package com.zaltefen.education.store.course;

import com.zaltefen.response.TopCourseResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

class CourseResponseHandler extends BaseJsonHttpResponseHandler {

	final TopFragment fragment;

	protected TopCourseResponse parseCourseResponse(String rawJsonResponse, boolean isFailure) {
		return new Gson().fromJson(rawJsonResponse, TopCourseResponse.class);
	}

	CourseResponseHandler(TopFragment fragment) {
		this.fragment = fragment;
	}

	public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, TopCourseResponse response) {
		if (response.isSuccess()) {
			// The response is stored before it is shown, so the free/paid toggle and saveState can
			// reuse it later without a new request.
			fragment.response = response;
			fragment.showCourses(response);
			fragment.loaded = true;
		}
	}

	public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, TopCourseResponse response) {}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) { handleFailure(statusCode, headers, throwable, rawJsonData, (TopCourseResponse) errorResponse); }

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) { handleSuccess(statusCode, headers, rawJsonResponse, (TopCourseResponse) response); }

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure) { return parseCourseResponse(rawJsonData, isFailure); }
}
