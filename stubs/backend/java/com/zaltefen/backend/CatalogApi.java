// Stand-in for the app's backend: store browsing: feature grid, lessons, tutors, subjects, institutes, filters, top courses, search.
package com.zaltefen.backend;

final class CatalogApi {

    private CatalogApi() {}

    static Backend.Reply route(Store s, Backend.Request req) throws Exception {
        switch (req.path) {
            default: return null;
        }
    }
}
