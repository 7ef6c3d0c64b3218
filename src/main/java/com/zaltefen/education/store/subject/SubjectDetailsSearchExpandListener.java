/*
 * Action-expand callback for the search menu item of SubjectDetailsActivity. It switches the
 * visibility of the activity's text_title view between GONE and VISIBLE.
 */
package com.zaltefen.education.store.subject;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * Hides the custom title while the search view is expanded and shows it again on collapse.
 * Returning true lets the expand or collapse go ahead.
 */
class SubjectDetailsSearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    final SubjectDetailsActivity activity;

    SubjectDetailsSearchExpandListener(SubjectDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        // The view is fetched on each call instead of being kept. If the current layout has no
        // text_title, findViewById gives null and setVisibility throws.
        final TextView textView = (TextView) activity.findViewById(com.zaltefen.education.R.id.text_title);
        // GONE, unlike INVISIBLE, frees the title's layout space while the search view is
        // expanded.
        textView.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        final TextView textView = (TextView) activity.findViewById(com.zaltefen.education.R.id.text_title);
        textView.setVisibility(View.VISIBLE);
        return true;
    }
}
