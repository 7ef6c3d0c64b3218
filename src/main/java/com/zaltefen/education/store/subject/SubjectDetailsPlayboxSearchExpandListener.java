/*
 * Action-expand callback for the search menu item of SubjectDetailsPlayboxActivity. It toggles the
 * visibility of the activity's text_title view on each expand and collapse.
 */
package com.zaltefen.education.store.subject;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * Hides the custom title while search is expanded and restores it on collapse. Returning true lets
 * the action proceed.
 */
class SubjectDetailsPlayboxSearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    final SubjectDetailsPlayboxActivity activity;

    SubjectDetailsPlayboxSearchExpandListener(SubjectDetailsPlayboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        // The title view is looked up on every call rather than cached. The activity's current
        // layout must contain text_title, or the cast result is null and setVisibility throws.
        final TextView textView = (TextView) activity.findViewById(com.zaltefen.education.R.id.text_title);
        // GONE, unlike INVISIBLE, also gives up the title's layout space while search is open.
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
