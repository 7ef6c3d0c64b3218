/*
 * Starts the scan future result screen with the captured result, serialised to JSON by Gson, and
 * the current profile image URL as extra arguments.
 */
package com.zaltefen.education.library;

import android.view.View;

import com.zaltefen.education.scanfuture.ScanFutureResultActivity;
import com.zaltefen.model.ScanFutureResult;
import com.google.gson.Gson;

/**
 * Click on the faculties button. The result is captured when the button is bound, but the profile
 * image is read at click time and is null without a profile.
 */
class LibraryFacultiesClickListener
        implements View.OnClickListener {
    final LibraryFragment fragment;
    final ScanFutureResult result;

    LibraryFacultiesClickListener(LibraryFragment fragment, ScanFutureResult result) {
        this.fragment = fragment;
        this.result = result;
    }

    /**
     * A null result becomes the JSON text null through Gson instead of failing here, so the next
     * screen receives that text.
     */
    @Override
    public void onClick(View view) {
        String imageUrl = null;
        if (this.fragment.profile != null) {
            imageUrl = this.fragment.profile.getImage();
        }
        // The result is passed on as a JSON string.
        ScanFutureResultActivity.start(this.fragment.activity, new Gson().toJson(this.result), imageUrl, false, true);
    }
}
