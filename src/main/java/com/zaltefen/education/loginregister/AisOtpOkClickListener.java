/*
 * Click listener bound to the OTP screen's OK button, which hands the click to validateOtp on that
 * screen.
 */
package com.zaltefen.education.loginregister;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * OK button handler. It is debounced, so a double tap does not run validation, and with it the OTP
 * request, twice.
 */
class AisOtpOkClickListener extends DebouncingOnClickListener
{
    final AisActivationOtpActivity$$ViewInjector injector;
    final AisActivationOtpActivity activity;
    
    AisOtpOkClickListener(final AisActivationOtpActivity$$ViewInjector injector, final AisActivationOtpActivity activity) {
        super();
        this.injector = injector;
        this.activity = activity;
    }
    
    @Override
    public void doClick(final View view) {
        // validateOtp decides whether the OTP request goes out, and this listener does no checks
        // of its own.
        this.activity.validateOtp();
    }
}
