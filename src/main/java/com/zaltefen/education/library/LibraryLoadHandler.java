/*
 * Completes a library request for the fragment. Gson parses every body, and a success flag then
 * drives a fixed sequence that updates the fragment's shared state before anything reads it. The
 * listener runs last, so it sees the rebuilt views.
 */
package com.zaltefen.education.library;

import com.zaltefen.response.LibraryResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Library load callback. On success it stores the response and refreshes the views, then notifies
 * the listener. On failure or a non-success body the listener is never called.
 */
class LibraryLoadHandler extends BaseJsonHttpResponseHandler<LibraryResponse> {
        final LibraryFragment fragment;
        final LibraryLoadListener listener;

        LibraryLoadHandler(LibraryFragment fragment, LibraryLoadListener listener) {
            this.fragment = fragment;
            this.listener = listener;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, LibraryResponse errorResponse) {
            // Request failures only toast the throwable's message, and the stored response and the
            // views stay as they were.
            this.fragment.toast(throwable.getMessage());
        }

        @Override
        protected LibraryResponse parseResponse(String rawJsonData, boolean isFailure) {
            // Failure bodies are parsed with the same class.
            return new Gson().fromJson(rawJsonData, LibraryResponse.class);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, LibraryResponse response) {
            if (response.isSuccess()) {
                // The response is replaced only on success, so a rejected reload keeps the last
                // good response in the fragment.
                this.fragment.response = response;
                // Courses must be parsed before setupAdapter, which reads them.
                // bindScanFutureResult reads the stored response.
                this.fragment.parseCourses();
                // Other subscribers on the fragment's bus get the response after the courses are
                // parsed but before the grid is rebuilt.
                this.fragment.getBus().post(this.fragment.response);
                this.fragment.setupAdapter();
                this.fragment.bindScanFutureResult();
                if (listener != null) {
                    listener.onLoaded();
                }
                return;
            }
            // A body without the success flag shows the server's status message and changes
            // nothing else.
            this.fragment.toast(response.getStatusMessage());
        }
    }
