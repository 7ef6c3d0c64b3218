// Stand-in for the app's backend: the AIS privilege: phone number, one-time code (written to the log in place of an SMS), activation.
package com.zaltefen.backend;

final class PrivilegeApi {

    private PrivilegeApi() {}

    static Backend.Reply route(Store s, Backend.Request req) throws Exception {
        switch (req.path) {
            default: return null;
        }
    }
}
