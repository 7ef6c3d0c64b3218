/*
 * Click listener bound to the phone-number screen's cancel button, which delegates to that
 * screen's closeActivity.
 */
package com.zaltefen.education.loginregister;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Cancel button handler. It is debounced so rapid taps collapse into one, and the click only
 * finishes this activity.
 */
class AisPhoneNumberCancelClickListener extends DebouncingOnClickListener
{
    /**
     * The injector is kept next to the activity, and doClick uses only the activity.
     */
    final AisActivationPhoneNumberActivity$$ViewInjector injector;
    final AisActivationPhoneNumberActivity activity;
    
    AisPhoneNumberCancelClickListener(final AisActivationPhoneNumberActivity$$ViewInjector injector, final AisActivationPhoneNumberActivity activity) {
        super();
        this.injector = injector;
        this.activity = activity;
    }
    
    @Override
    public void doClick(final View view) {
        // The click does nothing else, so any other work on closing is up to closeActivity.
        this.activity.closeActivity();
    }
}
