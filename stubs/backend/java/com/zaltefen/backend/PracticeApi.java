// Stand-in for the app's backend: practices: details, related, subscribing, questions and scoring submissions,
// and a document practice's PDF. Attempts ("certify") are kept per user in Store.User.certifies.
package com.zaltefen.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PracticeApi {

    private static final Pattern PATH = Pattern.compile("api/v2/practice/(\\d+)(/relate|/question|/question/submit|/subscribe)?");
    private static final Pattern PDF = Pattern.compile("document/practice(\\d+)\\.pdf");
    /** certify status of an attempt handed out with the questions, and of a submitted one */
    static final int STARTED = 0, FINISHED = 4;

    private static int nextCertifyId = 1;
    private static final Map<String, Integer> views = new HashMap<>();

    private PracticeApi() {}

    static Backend.Reply route(Store s, Backend.Request req) throws Exception {
        Matcher pdf = PDF.matcher(req.path);
        if (pdf.matches()) return pdf(s, pdf.group(1));
        Matcher m = PATH.matcher(req.path);
        if (!m.matches()) return null;
        String id = m.group(1);
        if (!s.practices.containsKey(id)) return Backend.fail(404, "This practice does not exist.");
        Store.User u = s.byToken(req.get("token"));
        String action = m.group(2) == null ? "" : m.group(2);
        switch (action) {
            case "": return detail(s, id, u);
            case "/relate": return related(s, id);
            case "/subscribe": return subscribe(s, id, u);
            case "/question": return questions(s, id, u, req.get("certify"));
            default: return submit(s, id, u, req.get("ans"), req.get("certify"));
        }
    }

    // ---- the practice as the app reads it

    /** The practice with its references resolved, its statistics, and (for a user) subscription and attempts. */
    static JsonObject practice(Store s, String id, Store.User u) {
        JsonObject p = s.practices.get(id).deepCopy();
        int questionCount = p.remove("questions").getAsJsonArray().size();
        p.remove("pages");
        p.add("subject", s.subject(p.remove("subject_id").getAsString()));
        p.add("tutor_list", s.list(p.remove("tutor_ids"), "tutor"));
        p.add("course_list", s.list(p.remove("course_ids"), "course"));
        p.addProperty("score", questionCount); // the app reads score as the number of questions
        p.addProperty("pdf", p.get("type").getAsInt() == 1 ? "https://localhost/document/practice" + id + ".pdf" : "");
        p.addProperty("stat_view", views.getOrDefault(id, 0));

        List<JsonObject> finished = new ArrayList<>();
        Set<Integer> finishers = new HashSet<>();
        int subscribers = 0;
        for (Store.User user : s.usersByEmail.values()) {
            if (user.practices.contains(id)) subscribers++;
            for (JsonObject c : user.certifies)
                if (c.get("practice_id").getAsString().equals(id) && c.get("status").getAsInt() == FINISHED) {
                    finished.add(c);
                    finishers.add(user.id);
                }
        }
        p.addProperty("subscribe_count", subscribers);
        p.addProperty("certify_finish_count", finishers.size());
        p.add("stat", stats(finished));
        p.addProperty("score_avg", finished.isEmpty() ? 0 : p.getAsJsonObject("stat").getAsJsonObject("avg").get("score").getAsInt());

        if (u != null) {
            boolean subscribed = u.practices.contains(id);
            p.addProperty("is_subscribe", subscribed);
            JsonArray mine = new JsonArray();
            JsonObject latest = null;
            for (JsonObject c : u.certifies) {
                if (!c.get("practice_id").getAsString().equals(id)) continue;
                mine.add(certify(c));
                if (c.get("status").getAsInt() == FINISHED) latest = c;
            }
            p.add("certify", mine);
            if (subscribed) p.addProperty("percent", latest == null ? -1 : percent(latest));
        }
        return p;
    }

    private static int percent(JsonObject c) {
        float full = c.get("full_marks").getAsFloat();
        return full == 0 ? 0 : Math.round(c.get("score").getAsFloat() * 100 / full);
    }

    /** Best, average and lowest of the finished attempts (time in seconds); empty when none. */
    private static JsonObject stats(List<JsonObject> finished) {
        JsonObject stat = new JsonObject();
        if (finished.isEmpty()) return stat;
        JsonObject top = finished.get(0), min = finished.get(0);
        long score = 0, wrong = 0, time = 0, percent = 0;
        for (JsonObject c : finished) {
            if (better(c, top)) top = c;
            if (better(min, c)) min = c;
            score += c.get("score").getAsLong();
            wrong += c.get("wrong").getAsLong();
            time += c.get("timeuse").getAsLong();
            percent += percent(c);
        }
        int n = finished.size();
        stat.add("top", details(top.get("score").getAsLong(), top.get("wrong").getAsLong(), top.get("timeuse").getAsLong(), percent(top)));
        stat.add("min", details(min.get("score").getAsLong(), min.get("wrong").getAsLong(), min.get("timeuse").getAsLong(), percent(min)));
        stat.add("avg", details(Math.round((double) score / n), Math.round((double) wrong / n), Math.round((double) time / n),
                Math.round((double) percent / n)));
        return stat;
    }

    /** a scores higher than b, or the same in less time */
    private static boolean better(JsonObject a, JsonObject b) {
        float sa = a.get("score").getAsFloat(), sb = b.get("score").getAsFloat();
        return sa > sb || sa == sb && a.get("timeuse").getAsLong() < b.get("timeuse").getAsLong();
    }

    private static JsonObject details(long score, long wrong, long timeMillis, long percent) {
        return Backend.obj("score", score, "wrong", wrong, "timeuse", timeMillis / 1000, "percent", percent);
    }

    /** An attempt as the app reads it. */
    private static JsonObject certify(JsonObject c) {
        return Backend.obj("id", c.get("id").getAsString(), "status", c.get("status").getAsInt(),
                "score", c.get("score").getAsFloat(), "wrong", c.get("wrong").getAsFloat(),
                "full_marks", c.get("full_marks").getAsFloat(), "timeuse", c.get("timeuse").getAsLong());
    }

    private static String choiceId(JsonObject question, int index) {
        return String.valueOf(question.get("id").getAsInt() * 100 + index + 1);
    }

    // ---- endpoints

    static Backend.Reply detail(Store s, String id, Store.User u) {
        views.merge(id, 1, Integer::sum);
        return Backend.ok(Backend.obj("practice", practice(s, id, u)));
    }

    /** Courses the practice belongs to, and other practices of its subject. */
    static Backend.Reply related(Store s, String id) {
        JsonObject data = s.practices.get(id);
        JsonArray practices = new JsonArray();
        for (JsonObject p : s.practices.values())
            if (!p.get("id").getAsString().equals(id) && p.get("subject_id").equals(data.get("subject_id")))
                practices.add(practice(s, p.get("id").getAsString(), null));
        return Backend.ok(Backend.obj("relate_course", s.list(data.get("course_ids"), "course"), "relate_practice", practices));
    }

    static Backend.Reply subscribe(Store s, String id, Store.User u) {
        if (u == null) return Backend.fail(401, "Please log in to add this practice to your library.");
        JsonObject p = s.practices.get(id);
        if (u.practices.contains(id)) return Backend.fail(409, "This practice is already in your library.");
        if (p.get("price").getAsInt() > 0) return Backend.fail(402, "This practice must be bought before it can be added.");
        if (p.get("permission").getAsInt() > 0 && !u.privilege)
            return Backend.fail(403, "This practice is for privilege members only.");
        u.practices.add(id);
        Backend.LOG.info("user " + u.id + " subscribed to practice " + id);
        return Backend.ok(Backend.obj("practice_id", id));
    }

    /** Questions of a practice in the user's library: a new attempt, or with certify the review of a submitted one. */
    static Backend.Reply questions(Store s, String id, Store.User u, String certifyId) {
        if (u == null) return Backend.fail(401, "Your session has expired. Please log in again.");
        if (!u.practices.contains(id)) return Backend.fail(403, "Add this practice to your library first.");
        JsonArray data = s.practices.get(id).getAsJsonArray("questions");
        if (data.size() == 0) return Backend.fail(404, "This practice has no questions.");
        JsonObject attempt = null;
        if (certifyId != null) {
            attempt = find(u, id, certifyId);
            if (attempt == null) return Backend.fail(404, "This attempt does not exist.");
            if (attempt.get("status").getAsInt() != FINISHED) return Backend.fail(400, "This attempt has not been submitted.");
        } else {
            for (JsonObject c : u.certifies)
                if (c.get("practice_id").getAsString().equals(id) && c.get("status").getAsInt() == STARTED) attempt = c;
            if (attempt == null) {
                attempt = Backend.obj("id", String.valueOf(nextCertifyId++), "practice_id", id, "status", STARTED,
                        "score", 0, "wrong", 0, "full_marks", data.size(), "timeuse", 0);
                u.certifies.add(attempt);
            }
            attempt.addProperty("started", System.currentTimeMillis());
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data) {
            JsonObject q = e.getAsJsonObject();
            JsonArray choices = q.getAsJsonArray("choices");
            StringBuilder text = new StringBuilder(q.get("question").getAsString());
            JsonArray choiceList = new JsonArray();
            for (int i = 0; i < choices.size(); i++) {
                text.append('\n').append(i + 1).append(". ").append(choices.get(i).getAsString());
                choiceList.add(Backend.obj("id", choiceId(q, i), "text", choices.get(i).getAsString(), "sort", i + 1));
            }
            JsonObject question = Backend.obj("id", q.get("id").getAsString(), "choice_list", choiceList,
                    "resource_list", List.of(Backend.obj("id", q.get("id").getAsString(), "resource_text", text.toString(), "sort", 1)));
            if (certifyId != null) {
                JsonElement answer = attempt.getAsJsonObject("answers").get(q.get("id").getAsString());
                JsonArray previous = new JsonArray();
                if (answer != null) previous.add(Backend.obj("choice_id", answer.getAsString()));
                question.add("previous_answer", previous);
                JsonArray correct = new JsonArray();
                correct.add(Backend.obj("choice_id", choiceId(q, q.get("answer").getAsInt())));
                question.add("correct_answer", correct);
            }
            list.add(question);
        }
        JsonArray certifies = new JsonArray();
        certifies.add(certify(attempt));
        return Backend.ok(Backend.obj("certify", certifies, "question_list", list));
    }

    /** Scores answers "questionId:choiceId,…" against the practice's correct choices; time is counted from the questions' hand-out. */
    static Backend.Reply submit(Store s, String id, Store.User u, String ans, String certifyId) {
        if (u == null) return Backend.fail(401, "Your session has expired. Please log in again.");
        if (!u.practices.contains(id)) return Backend.fail(403, "Add this practice to your library first.");
        JsonArray data = s.practices.get(id).getAsJsonArray("questions");
        Map<String, JsonObject> byId = new HashMap<>();
        for (JsonElement e : data) byId.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        JsonObject answers = new JsonObject();
        for (String pair : ans == null || ans.isEmpty() ? new String[0] : ans.split(",")) {
            String[] kv = pair.split(":", 2);
            JsonObject q = byId.get(kv[0]);
            boolean known = false;
            for (int i = 0; q != null && kv.length == 2 && i < q.getAsJsonArray("choices").size(); i++)
                known |= choiceId(q, i).equals(kv[1]);
            if (!known || answers.has(kv[0])) return Backend.fail(400, "Invalid answer: " + pair);
            answers.addProperty(kv[0], kv[1]);
        }
        JsonObject attempt;
        if (certifyId != null) {
            attempt = find(u, id, certifyId);
            if (attempt == null) return Backend.fail(404, "This attempt does not exist.");
            if (attempt.get("status").getAsInt() == FINISHED) return Backend.fail(409, "This attempt was already submitted.");
        } else {
            attempt = Backend.obj("id", String.valueOf(nextCertifyId++), "practice_id", id, "status", STARTED);
            u.certifies.add(attempt);
        }
        int right = 0;
        for (JsonElement e : data) {
            JsonObject q = e.getAsJsonObject();
            JsonElement a = answers.get(q.get("id").getAsString());
            if (a != null && a.getAsString().equals(choiceId(q, q.get("answer").getAsInt()))) right++;
        }
        long started = attempt.has("started") ? attempt.get("started").getAsLong() : System.currentTimeMillis();
        attempt.addProperty("status", FINISHED);
        attempt.addProperty("score", right);
        attempt.addProperty("wrong", data.size() - right);
        attempt.addProperty("full_marks", data.size());
        attempt.addProperty("timeuse", System.currentTimeMillis() - started);
        attempt.add("answers", answers);
        return Backend.ok(Backend.obj("certify", certify(attempt)));
    }

    private static JsonObject find(Store.User u, String practiceId, String certifyId) {
        for (JsonObject c : u.certifies)
            if (c.get("practice_id").getAsString().equals(practiceId) && c.get("id").getAsString().equals(certifyId)) return c;
        return null;
    }

    /** A document practice's pages as a PDF, one page per text of its "pages". */
    static Backend.Reply pdf(Store s, String id) {
        JsonObject p = s.practices.get(id);
        if (p == null || p.get("type").getAsInt() != 1) return Backend.reply(404, Backend.json(404, "Not found: /document/practice" + id + ".pdf", null));
        JsonArray pages = p.getAsJsonArray("pages");
        int n = pages.size();
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) kids.append(4 + 2 * i).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < n; i++) {
            String text = pages.get(i).getAsString().replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            String stream = "BT /F1 14 Tf 50 780 Td (" + text + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        Backend.Reply r = new Backend.Reply();
        r.type = "application/pdf";
        r.body = out.toByteArray();
        return r;
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
