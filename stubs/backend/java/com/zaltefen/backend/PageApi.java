// Stand-in for the app's backend: the web pages the menu opens (bank transfer, payment info) and the other plain pages.
package com.zaltefen.backend;

final class PageApi {

    private PageApi() {}

    static Backend.Reply route(Store s, Backend.Request req) throws Exception {
        switch (req.path) {
            default: return null;
        }
    }
}
