/*
 * Binds four views of the practice start layout to PracticeStartView's countText, timeText,
 * startText and startButton, and sets them back to null on reset.
 */
package com.zaltefen.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltefen.education.R;

public class PracticeStartView$$ViewInjector<T extends PracticeStartView> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted names appear in the error if a view is missing; they differ from the assigned
    // fields, for example textTotalQuestion for countText.
    view = (View) finder.findRequiredView(source, R.id.text_total_question, "field 'textTotalQuestion'");
    target.countText = (TextView) finder.castView(view, R.id.text_total_question, "field 'textTotalQuestion'");
    view = (View) finder.findRequiredView(source, R.id.text_total_time, "field 'textTotalTime'");
    target.timeText = (TextView) finder.castView(view, R.id.text_total_time, "field 'textTotalTime'");
    view = (View) finder.findRequiredView(source, R.id.text_get_started, "field 'textGetStarted'");
    target.startText = (TextView) finder.castView(view, R.id.text_get_started, "field 'textGetStarted'");
    view = (View) finder.findRequiredView(source, R.id.image_start_button, "field 'imageStartButton'");
    target.startButton = (ImageView) finder.castView(view, R.id.image_start_button, "field 'imageStartButton'");
  }

  @Override
  public void reset(T target) {
    target.countText = null;
    target.timeText = null;
    target.startText = null;
    target.startButton = null;
  }
}
