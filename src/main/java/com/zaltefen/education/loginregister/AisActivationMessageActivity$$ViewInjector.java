/*
 * Looks up each view the activation-message screen needs by its id and assigns it to the matching
 * field of the activity, and clears those fields again on reset.
 */
package com.zaltefen.education.loginregister;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltefen.education.R;

public class AisActivationMessageActivity$$ViewInjector<T extends AisActivationMessageActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is required, so a missing id makes the finder fail instead of leaving the field
   * null. The field okButton is filled from button_ok.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_cover, "field 'imageCover'");
    target.imageCover = finder.castView(view, R.id.image_cover, "field 'imageCover'");
    view = finder.findRequiredView(source, R.id.text_header, "field 'textHeader'");
    target.textHeader = finder.castView(view, R.id.text_header, "field 'textHeader'");
    view = finder.findRequiredView(source, R.id.text_content, "field 'textContent'");
    target.textContent = finder.castView(view, R.id.text_content, "field 'textContent'");
    view = finder.findRequiredView(source, R.id.text_footer, "field 'textFooter'");
    target.textFooter = finder.castView(view, R.id.text_footer, "field 'textFooter'");
    view = finder.findRequiredView(source, R.id.button_ok, "field 'buttonOk'");
    target.okButton = finder.castView(view, R.id.button_ok, "field 'buttonOk'");
    view = finder.findRequiredView(source, R.id.linearLayout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.linearLayout, "field 'linearLayout'");
  }

  /**
   * Nulls every field that inject set, releasing the view references.
   */
  @Override public void reset(T target) {
    target.imageCover = null;
    target.textHeader = null;
    target.textContent = null;
    target.textFooter = null;
    target.okButton = null;
    target.linearLayout = null;
  }
}
