/*
 * Binds the OTP screen's views from the layout into the activity's fields and connects the cancel
 * and OK buttons to click listeners. inject runs when the activity calls ButterKnife.inject, so
 * every field it sets stays null until then. reset clears the same eight fields.
 */
package com.zaltefen.education.loginregister;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltefen.education.R;

public class AisActivationOtpActivity$$ViewInjector<T extends AisActivationOtpActivity> implements ButterKnife.Injector<T>
{
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, final Object source) {
        // findRequiredView fails when the id is not in the layout, and the quoted text names the
        // field in that failure; castView then casts the found view to the field's type.
        target.imageCover = finder.castView(finder.findRequiredView(source, R.id.image_cover, "field 'imageCover'"), R.id.image_cover, "field 'imageCover'");
        target.textHeader = finder.castView(finder.findRequiredView(source, R.id.text_header, "field 'textHeader'"), R.id.text_header, "field 'textHeader'");
        // The cancel view is held in a local because it is both cast into buttonCancel and given a
        // click listener; its description also names the onCancelClick method.
        View cancelView = finder.findRequiredView(source, R.id.button_cancel, "field 'buttonCancel' and method 'onCancelClick'");
        target.buttonCancel = finder.castView(cancelView, R.id.button_cancel, "field 'buttonCancel'");
        // The listener is given both this injector and the activity it is bound to.
        cancelView.setOnClickListener(new AisOtpCancelClickListener(this, target));
        // The OK button follows the same pattern as cancel, with its own listener type.
        View okView = finder.findRequiredView(source, R.id.button_ok, "field 'buttonOk' and method 'onOkClick'");
        target.buttonOk = finder.castView(okView, R.id.button_ok, "field 'buttonOk'");
        okView.setOnClickListener(new AisOtpOkClickListener(this, target));
        target.textContent = finder.castView(finder.findRequiredView(source, R.id.text_content, "field 'textContent'"), R.id.text_content, "field 'textContent'");
        target.textFooter = finder.castView(finder.findRequiredView(source, R.id.text_footer, "field 'textFooter'"), R.id.text_footer, "field 'textFooter'");
        target.linearLayout = finder.castView(finder.findRequiredView(source, R.id.linearLayout, "field 'linearLayout'"), R.id.linearLayout, "field 'linearLayout'");
        target.editTextOtp = finder.castView(finder.findRequiredView(source, R.id.editText_otp, "field 'editTextOtp'"), R.id.editText_otp, "field 'editTextOtp'");
    }
    
    @Override
    public void reset(final T target) {
        // Nulls exactly the fields that inject sets, in the same order; the click listeners
        // attached to the views are not removed here.
        target.imageCover = null;
        target.textHeader = null;
        target.buttonCancel = null;
        target.buttonOk = null;
        target.textContent = null;
        target.textFooter = null;
        target.linearLayout = null;
        target.editTextOtp = null;
    }
}
