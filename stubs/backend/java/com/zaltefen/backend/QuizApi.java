// Stand-in for the app's backend: the scan-future career quiz: questions, scoring the answers into a personality and faculties.
package com.zaltefen.backend;

final class QuizApi {

    private QuizApi() {}

    static Backend.Reply route(Store s, Backend.Request req) throws Exception {
        switch (req.path) {
            default: return null;
        }
    }
}
