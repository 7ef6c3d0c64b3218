/*
 * Finds the splash screen's footer and logo views by id in the given source, casts them to
 * ImageView and stores them on the activity's fields. reset sets both fields back to null.
 */
package com.zaltefen.education.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.zaltefen.education.R;

public class SplashActivity$$ViewInjector<T extends com.zaltefen.education.home.SplashActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message if the layout has no view
    // with this id, instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.footer_image, "field 'footerImage'");
    target.footerImage = finder.castView(view, R.id.footer_image, "field 'footerImage'");
    view = finder.findRequiredView(source, R.id.logo_image, "field 'logoImage'");
    target.logoImage = finder.castView(view, R.id.logo_image, "field 'logoImage'");
  }

  @Override public void reset(T target) {
    target.footerImage = null;
    target.logoImage = null;
  }
}
