/*
 * ButterKnife injector that binds the FAQ item holder's desc field to the row's R.id.text_desc
 * view, and fails when that id is absent or its view cannot be cast. reset nulls desc.
 */
package com.zaltefen.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltefen.education.R;

/**
 * Finder injector for {@link com.zaltefen.adapter.FaqExpandableAdapter.ViewHolder}.
 */
public class FaqExpandableAdapter$ViewHolder$$ViewInjector<T extends FaqExpandableAdapter.ViewHolder>
  implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.desc = finder.castView((View) finder.findRequiredView(source, R.id.text_desc, "field 'desc'"),
        R.id.text_desc, "field 'desc'");
  }

  @Override
  public void reset(T target) {
    target.desc = null;
  }
}
