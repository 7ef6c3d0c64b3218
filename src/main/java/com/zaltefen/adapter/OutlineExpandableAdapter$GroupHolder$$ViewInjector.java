/*
 * Binds the two views of an outline group row into a GroupHolder. inject finds text_header and
 * image_indicator in source through the finder, which requires each view and casts it to the
 * field's type, and reset sets both fields back to null.
 */
package com.zaltefen.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltefen.education.R;

/**
 * Finder injector for {@link com.zaltefen.adapter.OutlineExpandableAdapter.GroupHolder}.
 */
public class OutlineExpandableAdapter$GroupHolder$$ViewInjector<T extends OutlineExpandableAdapter.GroupHolder>
  implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.headerText = finder.castView((View) finder.findRequiredView(source, R.id.text_header,
        "field 'textHeader'"), R.id.text_header, "field 'textHeader'");
    target.indicatorImage = finder.castView((View) finder.findRequiredView(source, R.id.image_indicator,
        "field 'imageIndicator'"), R.id.image_indicator, "field 'imageIndicator'");
  }

  @Override
  public void reset(T target) {
    target.headerText = null;
    target.indicatorImage = null;
  }
}
