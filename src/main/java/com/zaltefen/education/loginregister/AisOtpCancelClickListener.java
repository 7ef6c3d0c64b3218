/*
 * Click listener bound to the OTP screen's cancel button. It delegates to closeActivity on that
 * screen.
 */
package com.zaltefen.education.loginregister;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Cancel button handler. Its debouncing base class collapses rapid taps into one, and the click
 * only finishes the activity.
 */
class AisOtpCancelClickListener extends DebouncingOnClickListener
{
    /**
     * The injector that created this listener is kept next to the target activity, and doClick
     * reads only the activity.
     */
    final AisActivationOtpActivity$$ViewInjector injector;
    final AisActivationOtpActivity activity;
    
    AisOtpCancelClickListener(final AisActivationOtpActivity$$ViewInjector injector, final AisActivationOtpActivity activity) {
        super();
        this.injector = injector;
        this.activity = activity;
    }
    
    @Override
    public void doClick(final View view) {
        this.activity.closeActivity();
    }
}
