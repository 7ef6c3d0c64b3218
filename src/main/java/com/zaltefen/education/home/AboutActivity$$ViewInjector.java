/*
 * ButterKnife injector for AboutActivity. inject finds the about text, the header image and the
 * powered-by footer image by id and casts each into its matching field, failing when any id is
 * missing. reset nulls all three.
 */
package com.zaltefen.education.home;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.zaltefen.education.R;

public class AboutActivity$$ViewInjector<T extends com.zaltefen.education.home.AboutActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.about_text, "field 'aboutText'");
    target.aboutText = finder.castView(view, R.id.about_text, "field 'aboutText'");
    view = finder.findRequiredView(source, R.id.about_header_image, "field 'headerImage'");
    target.headerImage = finder.castView(view, R.id.about_header_image, "field 'headerImage'");
    view = finder.findRequiredView(source, R.id.about_footer_poweredby, "field 'footerImage'");
    target.footerImage = finder.castView(view, R.id.about_footer_poweredby, "field 'footerImage'");
  }

  /**
   * Clearing the fields lets the activity drop its view references once the injection is reset.
   */
  @Override public void reset(T target) {
    target.aboutText = null;
    target.headerImage = null;
    target.footerImage = null;
  }
}
