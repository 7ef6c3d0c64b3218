// Stand-in for the app's backend: the member's library: owned courses with the progress their details show (CourseApi.percent), removing a course, the scan-future result.
package com.zaltefen.backend;

import com.google.gson.JsonArray;

final class LibraryApi {

    private LibraryApi() {}

    static Backend.Reply route(Store s, Backend.Request req) throws Exception {
        switch (req.path) {
            case "api/v4/my-library": return library(s, req);
            case "api/v4/my-library/remove": return remove(s, req);
            default: return null;
        }
    }

    /** The owned courses, each as a library item (its id is the course id) with its study status, and the last quiz result. */
    static Backend.Reply library(Store s, Backend.Request req) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return Backend.fail(401, "Your session has expired. Please log in again.");
        JsonArray items = new JsonArray();
        for (String id : u.courses) {
            if (s.course(id) == null) continue;
            int percent = CourseApi.percent(s, id, u);
            String status = percent <= 0 ? "1" : percent >= 100 ? "3" : "2";
            items.add(Backend.obj("id", id, "status", status, "percent", String.valueOf(percent),
                    "content", s.course(id)));
        }
        return Backend.ok(Backend.obj("item_list", items, "my_scan_future", u.quizResult));
    }

    static Backend.Reply remove(Store s, Backend.Request req) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return Backend.fail(401, "Your session has expired. Please log in again.");
        String item = req.get("item");
        if (item == null || !u.courses.remove(item)) return Backend.fail(404, "This course is not in your library.");
        Backend.LOG.info("user " + u.id + " removed course " + item + " from the library");
        return Backend.ok(Backend.obj("item", item));
    }
}
