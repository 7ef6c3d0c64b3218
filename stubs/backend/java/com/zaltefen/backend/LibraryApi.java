// Stand-in for the app's backend: the member's library: owned courses with progress, removing a course, the scan-future result.
package com.zaltefen.backend;

final class LibraryApi {

    private LibraryApi() {}

    static Backend.Reply route(Store s, Backend.Request req) throws Exception {
        switch (req.path) {
            default: return null;
        }
    }
}
