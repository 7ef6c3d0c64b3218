/*
 * Binds the view with id pdfview from the activity's layout to target.pdfView when inject runs,
 * and clears that reference on reset. findRequiredView throws if the layout lacks that id.
 */
package com.zaltefen.education.store.practice;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltefen.education.R;

public class PDFViewActivity$$ViewInjector<T extends PDFViewActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.pdfview, "field 'pdfview'");
    target.pdfView = finder.castView(view, R.id.pdfview, "field 'pdfview'");
  }

  @Override public void reset(T target) {
    target.pdfView = null;
  }
}
