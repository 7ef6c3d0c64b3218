/* Stand-in for the Facebook Android SDK 3 enum com.facebook.SessionState: the states a stand-in Session goes through. */
package com.facebook;

public enum SessionState {
    /**
     * There is no CLOSED_LOGIN_FAILED state, unlike the SDK.
     */
    CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED;

    public boolean isOpened() {
        return this == OPENED || this == OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
