/*
 * The clicked view is ignored, so the listener can be attached to any view. It keeps the term
 * activity only as the launch context.
 */
package com.zaltefen.education.home;

import android.view.View;

import com.zaltefen.education.store.video.ExampleYouTubeActivity;

/**
 * Click handler for the term header. It launches ExampleYouTubeActivity with the term activity as
 * context.
 */
class TermHeaderClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        ExampleYouTubeActivity.launch(activity);
    }

    TermHeaderClickListener(TermActivity activity) {
        this.activity = activity;
    }

    final TermActivity activity;
}
