/* Stand-in for the Facebook Android SDK 3 class com.facebook.Response: the answer a stand-in Request hands its
   callback. */
package com.facebook;

public class Response {

    /**
     * Only the error is kept, unlike the SDK's Response, which also carries the connection and the
     * graph object the server returned.
     */
    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    public final FacebookRequestError getError() {
        return error;
    }
}
