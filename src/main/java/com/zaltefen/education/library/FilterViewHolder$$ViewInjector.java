/*
 * ButterKnife injector for FilterViewHolder that binds its single text field to the R.id.text1
 * view of a spinner row. castView fails when that view is not a TextView.
 */
package com.zaltefen.education.library;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.zaltefen.education.R;

public class FilterViewHolder$$ViewInjector<T extends FilterViewHolder> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when R.id.text1 is absent, so item_spinner must contain a view with
    // that id.
    view = finder.findRequiredView(source, R.id.text1, "field 'text1'");
    target.text = finder.castView(view, R.id.text1, "field 'text1'");
  }

  /**
   * Clears the binding so the holder no longer holds the view.
   */
  @Override public void reset(T target) {
    target.text = null;
  }
}
