/*
 * ButterKnife injector that assigns FaqExpandableAdapter.GroupHolder's header text and indicator
 * image from a group row view, casting each to its field type. reset nulls both again.
 */
package com.zaltefen.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltefen.education.R;

/**
 * Finder injector for {@link com.zaltefen.adapter.FaqExpandableAdapter.GroupHolder}.
 */
public class FaqExpandableAdapter$GroupHolder$$ViewInjector<T extends FaqExpandableAdapter.GroupHolder>
  implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    // Both ids are required lookups, so the FAQ group row layout must contain text_header and
    // image_indicator or injection fails.
    target.textHeader = finder.castView((View) finder.findRequiredView(source, R.id.text_header,
        "field 'textHeader'"), R.id.text_header, "field 'textHeader'");
    target.imageIndicator = finder.castView((View) finder.findRequiredView(source, R.id.image_indicator,
        "field 'imageIndicator'"), R.id.image_indicator, "field 'imageIndicator'");
  }

  @Override
  public void reset(T target) {
    target.textHeader = null;
    target.imageIndicator = null;
  }
}
