package com.zaltefen.education.loginregister;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Cancel button handler. It is debounced so rapid taps collapse into one, and the click only
 * finishes this activity.
 */
class AisActivationPhoneNumberActivity$$ViewInjector$1 extends DebouncingOnClickListener
{
    final AisActivationPhoneNumberActivity$$ViewInjector injector;
    final AisActivationPhoneNumberActivity activity;
    
    AisActivationPhoneNumberActivity$$ViewInjector$1(final AisActivationPhoneNumberActivity$$ViewInjector injector, final AisActivationPhoneNumberActivity activity) {
        super();
        this.injector = injector;
        this.activity = activity;
    }
    
    @Override
    public void doClick(final View view) {
        this.activity.closeActivity();
    }
}
