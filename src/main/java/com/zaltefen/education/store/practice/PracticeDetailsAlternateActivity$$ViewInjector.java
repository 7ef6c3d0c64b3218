/*
 * Connects four clickable views in the activity's layout to its handler methods: the Facebook,
 * Twitter and email share images and the free button. ButterKnife.inject runs inject after the
 * content view is set. Each view is looked up as required, so a layout without one of these ids
 * fails at injection with the quoted method name in its message. reset does nothing because no
 * view is stored in a field.
 */
package com.zaltefen.education.store.practice;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.zaltefen.education.R;

public class PracticeDetailsAlternateActivity$$ViewInjector<T extends PracticeDetailsAlternateActivity> implements Injector<T> {

    @Override
    public void inject(Finder finder, final T target, Object source) {
        // One local is reused for all four lookups because no view needs to be kept after its
        // listener is attached.
        View view;
        view = (View) finder.findRequiredView(source, R.id.image_share_facebook, "method 'onShareFacebookClick'");
        // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
        // still being handled, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onShareFacebookClick();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.image_share_twitter, "method 'onShareTwitterClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onShareTwitterClick();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.image_share_email, "method 'onShareEmailClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onShareEmailClick();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.button_free, "method 'onFreeClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onFreeClick();
            }
        });
    }

    @Override
    public void reset(T target) {
    }

}
