// Stand-in for the app's backend: courses: details, related, checkout and orders, billing (answers unpaid), materials; the cart, payment methods, promo codes.
package com.zaltefen.backend;

final class CourseApi {

    private CourseApi() {}

    static Backend.Reply route(Store s, Backend.Request req) throws Exception {
        switch (req.path) {
            default: return null;
        }
    }
}
