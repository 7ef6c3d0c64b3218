package com.zaltefen.education.loginregister;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Cancel button handler. Its debouncing base class collapses rapid taps into one, and the click
 * only finishes the activity.
 */
class AisActivationOtpActivity$$ViewInjector$1 extends DebouncingOnClickListener
{
    final AisActivationOtpActivity$$ViewInjector injector;
    final AisActivationOtpActivity activity;
    
    AisActivationOtpActivity$$ViewInjector$1(final AisActivationOtpActivity$$ViewInjector injector, final AisActivationOtpActivity activity) {
        super();
        this.injector = injector;
        this.activity = activity;
    }
    
    @Override
    public void doClick(final View view) {
        this.activity.closeActivity();
    }
}
