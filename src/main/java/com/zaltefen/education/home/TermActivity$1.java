package com.zaltefen.education.home;

import android.view.View;

import com.zaltefen.education.store.video.ExampleYouTubeActivity;

/**
 * Click handler for the term header. It launches ExampleYouTubeActivity with the term activity as
 * context.
 */
class TermActivity$1 implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        ExampleYouTubeActivity.launch(activity);
    }

    TermActivity$1(TermActivity activity) {
        this.activity = activity;
    }

    final TermActivity activity;
}
