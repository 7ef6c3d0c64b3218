/*
 * Binds the ImageView with id button1 in an item layout to a
 * PracticeChoiceSelectorView.ViewHolder's image field, and clears it again on reset.
 */
package com.zaltefen.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zaltefen.education.R;

public class PracticeChoiceSelectorView$ViewHolder$$ViewInjector<T extends PracticeChoiceSelectorView.ViewHolder> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message if the view is absent, so
    // every item layout must contain button1.
    view = (View) finder.findRequiredView(source, R.id.button1, "field 'button1'");
    target.image = (ImageView) finder.castView(view, R.id.button1, "field 'button1'");
  }

  @Override
  public void reset(T target) {
    target.image = null;
  }
}
