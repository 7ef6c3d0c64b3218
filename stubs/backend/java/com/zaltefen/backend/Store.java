// Stand-in for the app's backend (its data and state): the catalog read from stubs/backend/data/*.json,
// and the users, tokens and device registrations kept in memory.
package com.zaltefen.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {

    public static final class User {
        public final int id;
        public String email, passwordHash, firstName, lastName, birthday, gender, image, tel = "", resultId;
        public String facebookToken;
        public JsonObject address;
        /** what the user owns or subscribed to, in the order it was added: course ids and practice ids */
        public final Set<String> courses = new LinkedHashSet<>(), practices = new LinkedHashSet<>();
        /** the last scan-future result, and whether the AIS privilege is active */
        public JsonObject quizResult;
        public boolean privilege;
        /** practice attempts ("certify"): id, practice_id, status (0 started, 4 submitted), score, wrong, full_marks, timeuse (ms), answers */
        public final List<JsonObject> certifies = new ArrayList<>();

        User(int id) { this.id = id; }
    }

    public final Map<String, JsonObject> courses, tutors, institutes, subjects, lessons, practices, highlights;
    public final List<JsonObject> sections = new ArrayList<>();
    public final JsonObject config;
    /** the scan-future quiz (questions with scored choices, personalities, faculties) and the guests' results by uuid */
    public final JsonObject quiz;
    public final Map<String, JsonObject> quizResultsByUuid = new ConcurrentHashMap<>();
    public int nextQuizResultId = 1;

    public final Map<String, User> usersByEmail = new ConcurrentHashMap<>();
    public final Map<String, User> sessions = new ConcurrentHashMap<>();
    /** device uuid -> push registration id */
    public final Map<String, String> pushIds = new ConcurrentHashMap<>();
    /** the addresses password reset mails were sent to, in order */
    public final List<String> resetMails = new ArrayList<>();
    /** media path -> uploaded bytes (profile pictures) */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** orders and carts (CourseApi): order id -> {"id", "user" (user id), "items": [{"id", "course_id"}], "paid", "cart"} */
    public final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    /** watching (CourseApi): "user id/material id" -> progress (1 started, 2 finished); user id -> uuid of the device holding the video session */
    public final Map<String, Integer> progress = new ConcurrentHashMap<>();
    public final Map<Integer, String> videoSessions = new ConcurrentHashMap<>();
    private int nextUserId = 1;

    Store(Path dir) throws IOException {
        courses = byId(read(dir, "courses.json").getAsJsonArray());
        tutors = byId(read(dir, "tutors.json").getAsJsonArray());
        institutes = byId(read(dir, "institutes.json").getAsJsonArray());
        subjects = byId(read(dir, "subjects.json").getAsJsonArray());
        lessons = byId(read(dir, "lessons.json").getAsJsonArray());
        practices = byId(read(dir, "practices.json").getAsJsonArray());
        highlights = byId(read(dir, "highlights.json").getAsJsonArray());
        for (JsonElement e : read(dir, "sections.json").getAsJsonArray()) sections.add(e.getAsJsonObject());
        config = read(dir, "config.json").getAsJsonObject();
        quiz = read(dir, "quiz.json").getAsJsonObject();
    }

    private static JsonElement read(Path dir, String name) throws IOException {
        try (Reader r = Files.newBufferedReader(dir.resolve(name), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r);
        }
    }

    private static Map<String, JsonObject> byId(JsonArray array) {
        Map<String, JsonObject> map = new LinkedHashMap<>();
        for (JsonElement e : array) map.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        return map;
    }

    // ---- catalog, with references resolved into the nested objects the app's models read

    public JsonObject subject(String id) {
        JsonObject s = subjects.get(id);
        if (s == null) return null;
        s = s.deepCopy();
        int courseCount = 0, practiceCount = 0;
        for (JsonObject c : courses.values()) if (id.equals(c.get("subject_id").getAsString())) courseCount++;
        for (JsonObject p : practices.values()) if (id.equals(p.get("subject_id").getAsString())) practiceCount++;
        s.addProperty("course_list", String.valueOf(courseCount));
        s.addProperty("practice_list", String.valueOf(practiceCount));
        return s;
    }

    public JsonObject institute(String id) {
        JsonObject i = institutes.get(id);
        if (i == null) return null;
        i = i.deepCopy();
        i.add("subject_list", list(i.remove("subject_ids"), "subject"));
        return i;
    }

    public JsonObject tutor(String id) {
        JsonObject t = tutors.get(id);
        if (t == null) return null;
        t = t.deepCopy();
        t.add("subject_list", list(t.remove("subject_ids"), "subject"));
        t.add("institute_list", list(t.remove("institute_ids"), "institute"));
        return t;
    }

    public JsonObject course(String id) {
        JsonObject c = courses.get(id);
        if (c == null) return null;
        c = c.deepCopy();
        c.remove("featured");
        c.add("subject", subject(c.remove("subject_id").getAsString()));
        c.add("tutor_list", list(c.remove("tutor_ids"), "tutor"));
        return c;
    }

    public JsonObject highlight(String id) {
        JsonObject h = highlights.get(id);
        return h == null ? null : h.deepCopy();
    }

    /** A practice as the store lists it: subject and tutors resolved, no questions. */
    public JsonObject practice(JsonObject p) {
        JsonObject practice = p.deepCopy();
        practice.remove("questions");
        practice.remove("course_ids");
        practice.add("subject", subject(practice.remove("subject_id").getAsString()));
        practice.add("tutor_list", list(practice.remove("tutor_ids"), "tutor"));
        return practice;
    }

    /** Resolves a list of ids into objects of one kind ("subject", "institute", "tutor", "course"). */
    public JsonArray list(JsonElement ids, String kind) {
        JsonArray out = new JsonArray();
        if (ids == null) return out;
        for (JsonElement e : ids.getAsJsonArray()) {
            String id = e.getAsString();
            JsonObject o = kind.equals("subject") ? subject(id) : kind.equals("institute") ? institute(id)
                    : kind.equals("tutor") ? tutor(id) : course(id);
            if (o != null) out.add(o);
        }
        return out;
    }

    /** A section with its items resolved into the list its section_type names (1 subject, 2 institute, 3 tutor, 4 course). */
    public JsonObject section(JsonObject data) {
        JsonObject s = data.deepCopy();
        JsonElement items = s.remove("items");
        switch (s.get("section_type").getAsInt()) {
            case 1: s.add("subject_list", list(items, "subject")); break;
            case 2: s.add("institute_list", list(items, "institute")); break;
            case 3: s.add("tutor_list", list(items, "tutor")); break;
            case 4: s.add("course_list", list(items, "course")); break;
        }
        return s;
    }

    // ---- users

    public synchronized User register(String email, String password, String firstName, String lastName) {
        User u = new User(nextUserId++);
        u.email = email;
        u.passwordHash = hash(email, password);
        u.firstName = firstName;
        u.lastName = lastName;
        u.image = "https://localhost/media/avatar" + u.id + ".png";
        usersByEmail.put(email.toLowerCase(), u);
        return u;
    }

    public User byEmail(String email) {
        return email == null ? null : usersByEmail.get(email.toLowerCase());
    }

    public User byToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    public boolean checkPassword(User u, String password) {
        return u.passwordHash != null && u.passwordHash.equals(hash(u.email, password));
    }

    public String login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u);
        return token;
    }

    public JsonObject profile(User u) {
        JsonObject p = new JsonObject();
        p.addProperty("email", u.email);
        p.addProperty("first_name", u.firstName);
        p.addProperty("last_name", u.lastName);
        p.addProperty("gender", u.gender);
        p.addProperty("birthday", u.birthday);
        p.addProperty("image", u.image);
        p.addProperty("tel", u.tel);
        p.addProperty("is_login_facebook", u.facebookToken != null);
        p.addProperty("status", u.privilege ? 1 : 0);
        p.addProperty("status_display", u.privilege ? "AIS Privilege" : "General");
        return p;
    }

    /** A test's own call, and the only way an order gets paid: its courses join the buyer's library. */
    public synchronized void markPaid(String orderId) {
        CourseApi.markPaid(this, orderId);
    }

    static String hash(String email, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256")
                    .digest((email.toLowerCase() + ":" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
