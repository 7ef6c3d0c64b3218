/*
 * Wraps one Profile passed at construction. There is no setter, so the event always returns the
 * profile it was created with.
 */
package com.zaltefen.event;

import com.zaltefen.model.Profile;

/**
 * Carries the current profile, or null before the first fetch.
 */
public class ProfileEvent {

    private Profile profile;

    public ProfileEvent(Profile profile) {
        this.profile = profile;
    }

    public Profile getProfile() {
        return profile;
    }

}
