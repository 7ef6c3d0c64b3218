/*
 * Binds the course and practice tab images and the empty-text view from a source view into a
 * SearchResultActivity, and sets them back to null on reset. The two tabs are required, so the
 * finder throws if either is missing. The empty text is optional.
 */
package com.zaltefen.education.store;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltefen.education.R;

public class SearchResultActivity$$ViewInjector<T extends SearchResultActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image_tab_course, "field 'imageTabCourse'");
        target.courseTab = finder.castView(view, R.id.image_tab_course, "field 'imageTabCourse'");
        view = finder.findRequiredView(source, R.id.image_tab_practice, "field 'imageTabPractice'");
        target.practiceTab = finder.castView(view, R.id.image_tab_practice, "field 'imageTabPractice'");
        // findOptionalView returns null for an absent id instead of throwing, so emptyText can end
        // up null.
        view = finder.findOptionalView(source, R.id.text_empty, null);
        target.emptyText = finder.castView(view, R.id.text_empty, "field 'textEmpty'");
    }

    @Override
    public void reset(T target) {
        target.courseTab = null;
        target.practiceTab = null;
        target.emptyText = null;
    }
}
