/*
 * Handles the server reply to removing an item from the library, where course is the removed
 * course or null. The reply is parsed with Gson. A transport failure or a refused reply only shows
 * a toast. A successful reply starts a full reload that carries a LibraryRemoveReloadListener,
 * which reads this handler's fields once the reload has loaded.
 */
package com.zaltefen.education.library;

import com.zaltefen.model.Course;
import com.zaltefen.response.RemoveResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Removal callback. On success it shows a toast and reloads the whole library, and the follow-up
 * runs only once that reload succeeds. A non-success body shows its status message instead.
 */
class LibraryRemoveHandler extends BaseJsonHttpResponseHandler<RemoveResponse> {
        /**
         * Both fields are read later by LibraryRemoveReloadListener, and course may be null.
         */
        final LibraryFragment fragment;
        final Course course;

        LibraryRemoveHandler(LibraryFragment fragment, Course course) {
            this.fragment = fragment;
            this.course = course;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, RemoveResponse errorResponse) {
            // On a transport or HTTP failure only the exception message is shown, and the library
            // is not reloaded.
            this.fragment.toast(throwable.getMessage());
        }

        @Override
        protected RemoveResponse parseResponse(String rawJsonData, boolean isFailure) {
            // Failure bodies are parsed with the same class.
            return new Gson().fromJson(rawJsonData, RemoveResponse.class);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RemoveResponse response) {
            if (response.isSuccess()) {
                this.fragment.toast("Removed!");
                // The listener keeps this handler so it can check course after the reload.
                this.fragment.loadLibrary(new LibraryRemoveReloadListener(this));
                return;
            }
            this.fragment.toast(response.getStatusMessage());
        }
    }
