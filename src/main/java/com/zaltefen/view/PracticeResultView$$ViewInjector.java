/*
 * Binds PracticeResultView's fields to views found by id through ButterKnife. inject looks each id
 * up with findRequiredView, which throws if the view is missing, and castView converts the result
 * to the field's type. The quoted field name in each call is what the failure message reports.
 * reset clears the same fields so the target drops its view references.
 */
package com.zaltefen.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltefen.education.R;

/**
 * Binds the result header, percent, right, wrong and time texts, the result layout and the share
 * button. reset nulls every field that inject sets, so both lists must change together.
 */
public class PracticeResultView$$ViewInjector<T extends PracticeResultView> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every lookup; one missing id throws and leaves the fields after it
    // unbound.
    View view;
    view = (View) finder.findRequiredView(source, R.id.text_practice_result_header, "field 'headerText'");
    // The id and description must match the line above so a cast failure names the same field.
    target.headerText = (TextView) finder.castView(view, R.id.text_practice_result_header, "field 'headerText'");
    view = (View) finder.findRequiredView(source, R.id.text_result_percent, "field 'percentText'");
    target.percentText = (TextView) finder.castView(view, R.id.text_result_percent, "field 'percentText'");
    view = (View) finder.findRequiredView(source, R.id.text_result_right, "field 'rightText'");
    target.rightText = (TextView) finder.castView(view, R.id.text_result_right, "field 'rightText'");
    view = (View) finder.findRequiredView(source, R.id.text_result_wrong, "field 'wrongText'");
    target.wrongText = (TextView) finder.castView(view, R.id.text_result_wrong, "field 'wrongText'");
    view = (View) finder.findRequiredView(source, R.id.text_result_time, "field 'timeText'");
    target.timeText = (TextView) finder.castView(view, R.id.text_result_time, "field 'timeText'");
    view = (View) finder.findRequiredView(source, R.id.resultLinearLayout, "field 'resultLayout'");
    target.resultLayout = (LinearLayout) finder.castView(view, R.id.resultLinearLayout, "field 'resultLayout'");
    view = (View) finder.findRequiredView(source, R.id.image_button_result_share, "field 'shareButton'");
    target.shareButton = (ImageButton) finder.castView(view, R.id.image_button_result_share, "field 'shareButton'");
  }

  @Override
  public void reset(T target) {
    // After this, any use of these fields throws NullPointerException until inject runs again.
    target.headerText = null;
    target.percentText = null;
    target.rightText = null;
    target.wrongText = null;
    target.timeText = null;
    target.resultLayout = null;
    target.shareButton = null;
  }
}
