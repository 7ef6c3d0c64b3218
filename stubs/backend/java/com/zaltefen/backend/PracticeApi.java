// Stand-in for the app's backend: practices: details, related, subscribing, questions and scoring submissions.
package com.zaltefen.backend;

final class PracticeApi {

    private PracticeApi() {}

    static Backend.Reply route(Store s, Backend.Request req) throws Exception {
        switch (req.path) {
            default: return null;
        }
    }
}
