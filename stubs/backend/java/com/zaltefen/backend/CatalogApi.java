// Stand-in for the app's backend: store browsing: feature grid, lessons, tutors, subjects, institutes, filters, top courses, search.
package com.zaltefen.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Answers the store-browsing requests from the in-memory Store. route first matches the whole path
 * against fixed paths, then splits it on slashes to pick an id out of tutor, subject, institute,
 * filter and lesson-page paths, and gives null for any path it does not know. The handlers build
 * JSON replies from the Store's maps in their iteration order. select filters course ids by
 * subject, level and tutors, and section wraps a list of ids as one row whose type and group
 * numbers index its fixed name tables. No request here changes the Store.
 */
final class CatalogApi {

    private CatalogApi() {}

    static Backend.Reply route(Store s, Backend.Request req) throws Exception {
        String[] p = req.path.split("/");
        switch (req.path) {
            case "api/v4/feature/grid": return featureGrid(s);
            case "api/v4/lesson": return lessons(s);
            case "api/v4/tutor": return tutors(s);
            case "api/v4/subject": return subjects(s);
            case "api/v2/institute": return institutes(s);
            case "api/v4/course/top": return top(s);
            case "api/v4/search": return search(s, req.get("q"));
            case "api/v4/filter":
            case "api/v2/course/filter": return filter(s, req.get("subject"), req.get("level"));
            default:
        }
        if (p.length == 2 && p[0].equals("lesson")) return lessonPage(s, p[1]);
        if (p.length < 4 || !p[0].equals("api")) return null;
        String area = p[1] + "/" + p[2];
        if (p.length == 4 && area.equals("v2/tutor")) return tutor(s, p[3]);
        if (p.length == 4 && area.equals("v4/subject")) return subject(s, p[3], false);
        if (p.length == 5 && area.equals("v4/subject") && p[4].equals("grid")) return subject(s, p[3], true);
        if (p.length == 4 && area.equals("v3/institute")) return institute(s, p[3], false);
        if (p.length == 5 && area.equals("v4/institute") && p[4].equals("grid")) return institute(s, p[3], true);
        if (p.length == 5 && area.equals("v4/filter")) return filterSections(s, p[3], p[4]);
        return null;
    }

    // ---- tabs

    static Backend.Reply featureGrid(Store s) {
        JsonArray highlights = new JsonArray();
        for (String id : s.highlights.keySet()) highlights.add(s.highlight(id));
        List<String> featured = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : s.courses.entrySet())
            if (e.getValue().has("featured") && e.getValue().get("featured").getAsBoolean()) featured.add(e.getKey());
        return Backend.ok(Backend.obj("highlight_list", highlights, "course_list", courses(s, featured)));
    }

    static Backend.Reply lessons(Store s) {
        JsonArray list = new JsonArray();
        for (String id : s.lessons.keySet()) list.add(lesson(s, id));
        return Backend.ok(Backend.obj("lesson_list", list));
    }

    /** A lesson with its owner (the course's first tutor) and the address of its page. */
    static JsonObject lesson(Store s, String id) {
        JsonObject l = s.lessons.get(id).deepCopy();
        JsonObject course = s.course(l.get("course_id").getAsString());
        JsonObject tutor = course.getAsJsonArray("tutor_list").get(0).getAsJsonObject();
        l.add("account", Backend.obj("first_name", tutor.get("name").getAsString(),
                "title", course.getAsJsonObject("subject").get("name").getAsString() + " tutor",
                "image", tutor.get("image").getAsString()));
        l.addProperty("url_detail", "https://localhost/lesson/" + id + "/");
        return l;
    }

    static Backend.Reply lessonPage(Store s, String id) {
        if (!s.lessons.containsKey(id)) return Backend.reply(404, Backend.json(404, "No such lesson.", null));
        JsonObject l = lesson(s, id);
        JsonObject course = s.course(l.get("course_id").getAsString());
        Backend.Reply r = Backend.reply(200, "<html><head><title>" + html(l, "name") + "</title></head><body><h1>"
                + html(l, "name") + "</h1><p>" + html(l, "desc") + "</p><p>From the course " + html(course, "name")
                + " by " + html(l.getAsJsonObject("account"), "first_name") + "</p><video src=\"" + html(l, "video")
                + "\" controls></video><p>" + html(l, "stat_view") + " views</p></body></html>");
        r.type = "text/html; charset=utf-8";
        return r;
    }

    private static String html(JsonObject o, String key) {
        return o.get(key).getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Backend.Reply tutors(Store s) {
        JsonArray list = new JsonArray();
        for (String id : s.tutors.keySet()) list.add(s.tutor(id));
        return Backend.ok(Backend.obj("tutor_list", list));
    }

    static Backend.Reply tutor(Store s, String id) {
        JsonObject tutor = s.tutor(id);
        if (tutor == null) return Backend.fail(404, "This tutor could not be found.");
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : s.courses.entrySet())
            if (ids(e.getValue().get("tutor_ids")).contains(id)) ids.add(e.getKey());
        JsonArray practices = new JsonArray();
        for (JsonObject p : s.practices.values())
            if (ids(p.get("tutor_ids")).contains(id)) practices.add(s.practice(p));
        return Backend.ok(Backend.obj("tutor", tutor, "course_list", courses(s, ids), "practice_list", practices));
    }

    static Backend.Reply subjects(Store s) {
        JsonArray list = new JsonArray();
        for (String id : s.subjects.keySet()) list.add(s.subject(id));
        return Backend.ok(Backend.obj("subject_list", list));
    }

    /** A subject with its courses as a grid, or as one "see all" row per level and a row of its tutors. */
    static Backend.Reply subject(Store s, String id, boolean grid) {
        JsonObject subject = s.subject(id);
        if (subject == null) return Backend.fail(404, "This subject could not be found.");
        List<String> ids = select(s, id, null, null);
        if (grid) return Backend.ok(Backend.obj("subject", subject, "course_list", courses(s, ids)));
        JsonArray sections = levelSections(s, ids);
        Set<String> tutors = new LinkedHashSet<>();
        for (String c : ids) tutors.addAll(ids(s.courses.get(c).get("tutor_ids")));
        sections.add(section(s, id + "-tutors", "Tutors of " + subject.get("name").getAsString(), 3, 0, false, new ArrayList<>(tutors)));
        return Backend.ok(Backend.obj("subject", subject, "section_list", sections));
    }

    static Backend.Reply institutes(Store s) {
        JsonArray list = new JsonArray();
        for (String id : s.institutes.keySet()) list.add(s.institute(id));
        return Backend.ok(Backend.obj("institute_list", list));
    }

    /** An institute's courses are those its tutors teach; shown as a grid, or as one row per subject and its tutors. */
    static Backend.Reply institute(Store s, String id, boolean grid) {
        JsonObject institute = s.institute(id);
        if (institute == null) return Backend.fail(404, "This institute could not be found.");
        List<String> tutors = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : s.tutors.entrySet())
            if (ids(e.getValue().get("institute_ids")).contains(id)) tutors.add(e.getKey());
        List<String> ids = select(s, null, null, tutors);
        if (grid) return Backend.ok(Backend.obj("institute", institute, "course_list", courses(s, ids)));
        JsonArray sections = new JsonArray();
        List<String> featured = new ArrayList<>();
        for (JsonElement subject : institute.getAsJsonArray("subject_list")) {
            String sid = subject.getAsJsonObject().get("id").getAsString();
            List<String> of = select(s, sid, null, tutors);
            if (!of.isEmpty())
                sections.add(section(s, sid, subject.getAsJsonObject().get("name").getAsString(), 4, 2, true, of));
        }
        sections.add(section(s, id + "-tutors", "Tutors", 3, 0, false, tutors));
        for (String c : ids) if (s.courses.get(c).get("featured").getAsBoolean()) featured.add(c);
        return Backend.ok(Backend.obj("institute", institute, "section_list", sections,
                "subject_list", institute.get("subject_list"), "course_list", courses(s, ids),
                "course_feature_list", courses(s, featured), "tutor_list", s.list(new com.google.gson.Gson().toJsonTree(tutors), "tutor")));
    }

    // ---- "see all" filters

    /** Layer 2: the courses of one level as a row per subject, or of one subject as a row per level. */
    static Backend.Reply filterSections(Store s, String type, String id) {
        JsonArray sections = new JsonArray();
        if (type.equals("level")) {
            for (Map.Entry<String, JsonObject> e : s.subjects.entrySet()) {
                List<String> of = select(s, e.getKey(), id, null);
                if (!of.isEmpty()) sections.add(section(s, e.getKey(), e.getValue().get("name").getAsString(), 4, 2, true, of));
            }
        } else if (type.equals("subject")) {
            sections = levelSections(s, select(s, id, null, null));
        } else {
            return Backend.fail(400, "Unknown filter: " + type);
        }
        return Backend.ok(Backend.obj("section_list", sections));
    }

    /** Layer 3 (and the course filter): the courses of a subject and a level; an empty or "0" value matches all. */
    static Backend.Reply filter(Store s, String subject, String level) {
        return Backend.ok(Backend.obj("course_list", courses(s, select(s, subject, level, null))));
    }

    private static JsonArray levelSections(Store s, List<String> ids) {
        Map<String, List<String>> byLevel = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (String c : ids) {
            JsonObject course = s.courses.get(c);
            String level = course.get("level").getAsString();
            byLevel.computeIfAbsent(level, k -> new ArrayList<>()).add(c);
            names.put(level, course.get("level_display").getAsString());
        }
        JsonArray sections = new JsonArray();
        for (Map.Entry<String, List<String>> e : byLevel.entrySet())
            sections.add(section(s, e.getKey(), names.get(e.getKey()), 4, 1, true, e.getValue()));
        return sections;
    }

    private static JsonObject section(Store s, String id, String name, int type, int group, boolean more, List<String> items) {
        String[] types = {"Highlight", "Subject", "Institute", "Tutor", "Course"};
        String[] groups = {"Featured", "Level", "Subject"};
        JsonArray list = new JsonArray();
        for (String item : items) list.add(item);
        return s.section(Backend.obj("section_id", id, "section_name", name, "section_type", type,
                "section_type_display", types[type], "section_group_type", group,
                "section_group_type_display", groups[group], "is_more", more, "items", list));
    }

    /** Course ids of the catalog matching a subject, a level and any of some tutors (null or "0" or "" matches all). */
    private static List<String> select(Store s, String subject, String level, List<String> tutors) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : s.courses.entrySet()) {
            JsonObject c = e.getValue();
            if (any(subject) || subject.equals(c.get("subject_id").getAsString()))
                if (any(level) || level.equals(c.get("level").getAsString()))
                    if (tutors == null || !java.util.Collections.disjoint(tutors, ids(c.get("tutor_ids"))))
                        out.add(e.getKey());
        }
        return out;
    }

    private static boolean any(String v) {
        return v == null || v.isEmpty() || v.equals("0");
    }

    // ---- top courses and search

    /** Free and paid courses, the most owned first (by the users' libraries), then in catalog order; status 3 is not out yet. */
    static Backend.Reply top(Store s) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : s.courses.entrySet())
            if (e.getValue().get("status").getAsInt() != 3) ids.add(e.getKey());
        Map<String, Integer> owners = new LinkedHashMap<>();
        for (Store.User u : s.usersByEmail.values()) for (String c : u.courses) owners.merge(c, 1, Integer::sum);
        ids.sort((a, b) -> owners.getOrDefault(b, 0) - owners.getOrDefault(a, 0));
        List<String> free = new ArrayList<>(), paid = new ArrayList<>();
        for (String id : ids) (s.courses.get(id).get("price").getAsFloat() == 0 ? free : paid).add(id);
        return Backend.ok(Backend.obj("free_course", courses(s, free), "paid_course", courses(s, paid)));
    }

    /** Courses and practices whose name, description, subject or tutor contains the query (any case). */
    static Backend.Reply search(Store s, String q) {
        if (q == null || q.trim().isEmpty()) return Backend.fail(400, "Please enter a word to search for.");
        String word = q.trim().toLowerCase(Locale.ROOT);
        List<String> ids = new ArrayList<>();
        for (String id : s.courses.keySet()) if (matches(s.course(id), word)) ids.add(id);
        JsonArray practices = new JsonArray();
        for (JsonObject p : s.practices.values()) {
            JsonObject practice = s.practice(p);
            if (matches(practice, word)) practices.add(practice);
        }
        return Backend.ok(Backend.obj("_keyword", q.trim(), "course_list", courses(s, ids), "practice_list", practices));
    }

    private static boolean matches(JsonObject item, String word) {
        StringBuilder text = new StringBuilder(item.get("name").getAsString()).append('\n').append(item.get("desc").getAsString())
                .append('\n').append(item.getAsJsonObject("subject").get("name").getAsString());
        for (JsonElement t : item.getAsJsonArray("tutor_list")) text.append('\n').append(t.getAsJsonObject().get("name").getAsString());
        return text.toString().toLowerCase(Locale.ROOT).contains(word);
    }

    // ---- shapes

    private static JsonArray courses(Store s, List<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) out.add(s.course(id));
        return out;
    }

    private static List<String> ids(JsonElement array) {
        List<String> out = new ArrayList<>();
        if (array != null) for (JsonElement e : array.getAsJsonArray()) out.add(e.getAsString());
        return out;
    }
}
