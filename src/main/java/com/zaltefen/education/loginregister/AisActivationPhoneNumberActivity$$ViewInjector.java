/*
 * Binds the phone-number screen's views into the activity's fields and connects the cancel and OK
 * buttons to click listeners. The fields stay null until the activity calls ButterKnife.inject.
 * reset clears the same eight fields. The phone-number input is bound from the
 * text_telephone_number id.
 */
package com.zaltefen.education.loginregister;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltefen.education.R;

public class AisActivationPhoneNumberActivity$$ViewInjector<T extends AisActivationPhoneNumberActivity> implements ButterKnife.Injector<T>
{
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, final Object source) {
        // findRequiredView fails when the id is not in the layout, and the quoted text names the
        // field in that failure; castView then casts the view to the field's type.
        target.imageCover = finder.castView(finder.findRequiredView(source, R.id.image_cover, "field 'imageCover'"), R.id.image_cover, "field 'imageCover'");
        target.textHeader = finder.castView(finder.findRequiredView(source, R.id.text_header, "field 'textHeader'"), R.id.text_header, "field 'textHeader'");
        // The cancel view is held in a local because it is both cast into buttonCancel and given a
        // listener; its description also names onCancelClick.
        View cancelView = finder.findRequiredView(source, R.id.button_cancel, "field 'buttonCancel' and method 'onCancelClick'");
        target.buttonCancel = finder.castView(cancelView, R.id.button_cancel, "field 'buttonCancel'");
        // The listener is given both this injector and the activity it is bound to.
        cancelView.setOnClickListener(new AisPhoneNumberCancelClickListener(this, target));
        View okView = finder.findRequiredView(source, R.id.button_ok, "field 'buttonOk' and method 'onOkClick'");
        target.buttonOk = finder.castView(okView, R.id.button_ok, "field 'buttonOk'");
        okView.setOnClickListener(new AisPhoneNumberOkClickListener(this, target));
        target.textContent = finder.castView(finder.findRequiredView(source, R.id.text_content, "field 'textContent'"), R.id.text_content, "field 'textContent'");
        target.textFooter = finder.castView(finder.findRequiredView(source, R.id.text_footer, "field 'textFooter'"), R.id.text_footer, "field 'textFooter'");
        target.linearLayout = finder.castView(finder.findRequiredView(source, R.id.linearLayout, "field 'linearLayout'"), R.id.linearLayout, "field 'linearLayout'");
        // The field name differs from its layout id, text_telephone_number.
        target.editTextTelephoneNumber = finder.castView(finder.findRequiredView(source, R.id.text_telephone_number, "field 'editTextTelephoneNumber'"), R.id.text_telephone_number, "field 'editTextTelephoneNumber'");
    }
    
    @Override
    public void reset(final T target) {
        // Nulls exactly the fields that inject sets; the click listeners attached to the views are
        // not removed here.
        target.imageCover = null;
        target.textHeader = null;
        target.buttonCancel = null;
        target.buttonOk = null;
        target.textContent = null;
        target.textFooter = null;
        target.linearLayout = null;
        target.editTextTelephoneNumber = null;
    }
}
