/*
 * Click listener bound to the phone-number screen's OK button, which passes the click to
 * validateNumber.
 */
package com.zaltefen.education.loginregister;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * OK button handler. It is debounced, so a double tap does not validate twice or send two number
 * checks.
 */
class AisPhoneNumberOkClickListener extends DebouncingOnClickListener
{
    final AisActivationPhoneNumberActivity$$ViewInjector injector;
    final AisActivationPhoneNumberActivity activity;
    
    AisPhoneNumberOkClickListener(final AisActivationPhoneNumberActivity$$ViewInjector injector, final AisActivationPhoneNumberActivity activity) {
        super();
        this.injector = injector;
        this.activity = activity;
    }
    
    @Override
    public void doClick(final View view) {
        // The listener does no checks itself, and validateNumber decides whether a number-check
        // request is sent.
        this.activity.validateNumber();
    }
}
