/* Stand-in for the Facebook Android SDK 3 class com.facebook.FacebookRequestError: the error a stand-in Response
   carries. */
package com.facebook;

/**
 * Carries only a message and the notify flag, unlike the SDK's FacebookRequestError, which also
 * holds the error code, HTTP status and category.
 */
public final class FacebookRequestError {

    private final String errorMessage;
    private final boolean shouldNotifyUser;

    FacebookRequestError(String errorMessage, boolean shouldNotifyUser) {
        this.errorMessage = errorMessage;
        this.shouldNotifyUser = shouldNotifyUser;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean shouldNotifyUser() {
        return shouldNotifyUser;
    }
}
