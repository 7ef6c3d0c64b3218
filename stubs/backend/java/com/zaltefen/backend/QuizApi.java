// Stand-in for the app's backend: the scan-future career quiz: questions, scoring the answers into a personality and faculties.
// The quiz is stubs/backend/data/quiz.json; each choice scores one personality (1 artistic, 2 conventional,
// 3 enterprising, 4 social, 5 realistic, 6 investigative). The personality chosen most often wins (a tie goes to the
// lower number) and brings its faculties. A member's result is kept in Store.User.quizResult, a guest's by device uuid
// until the guest signs in with its result id.
package com.zaltefen.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class QuizApi {

    private QuizApi() {}

    static Backend.Reply route(Store s, Backend.Request req) throws Exception {
        if (req.path.startsWith("quiz/faculty/")) return page(find(s, "faculties", "id", req.path.substring(13)));
        if (req.path.startsWith("quiz/personality/"))
            return page(find(s, "personalities", "number", req.path.substring(17)));
        switch (req.path) {
            case "api/quiz": return quiz(s, req);
            case "api/quiz/submit": return submit(s, req);
            default: return null;
        }
    }

    /** The questions without their scoring, and whether this member or device already has a result. */
    static Backend.Reply quiz(Store s, Backend.Request req) {
        String token = req.get("token"), uuid = req.get("uuid");
        Store.User u = s.byToken(token);
        if (token != null && u == null) return Backend.fail(401, "Your session has expired. Please log in again.");
        if (u == null && (uuid == null || uuid.isEmpty())) return Backend.fail(400, "Missing device id.");
        JsonArray questions = new JsonArray();
        for (JsonElement e : s.quiz.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            for (JsonElement c : q.getAsJsonArray("choice_list")) c.getAsJsonObject().remove("personality");
            questions.add(q);
        }
        boolean exists = u != null ? u.quizResult != null : s.quizResultsByUuid.containsKey(uuid);
        return Backend.ok(Backend.obj("question_list", questions, "is_quiz_result", exists));
    }

    /** ans is "questionId:choiceId" pairs joined by commas, one for every question. */
    static Backend.Reply submit(Store s, Backend.Request req) {
        String token = req.get("token"), uuid = req.get("uuid"), ans = req.get("ans");
        Store.User u = s.byToken(token);
        if (token != null && u == null) return Backend.fail(401, "Your session has expired. Please log in again.");
        if (u == null && (uuid == null || uuid.isEmpty())) return Backend.fail(400, "Missing device id.");
        Map<String, String> answers = new HashMap<>();
        for (String pair : (ans == null ? "" : ans).split(",")) {
            String[] qc = pair.split(":");
            if (qc.length == 2 && answers.put(qc[0].trim(), qc[1].trim()) != null)
                return Backend.fail(400, "Question " + qc[0] + " was answered twice.");
        }
        int[] score = new int[7];
        JsonArray questions = s.quiz.getAsJsonArray("questions");
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            String choiceId = answers.get(q.get("id").getAsString());
            if (choiceId == null) return Backend.fail(400, "Please answer every question.");
            JsonObject choice = null;
            for (JsonElement c : q.getAsJsonArray("choice_list"))
                if (c.getAsJsonObject().get("id").getAsString().equals(choiceId)) choice = c.getAsJsonObject();
            if (choice == null) return Backend.fail(400, "Choice " + choiceId + " is not an answer to question " + q.get("id") + ".");
            score[choice.get("personality").getAsInt()]++;
        }
        if (answers.size() != questions.size()) return Backend.fail(400, "The answers name a question the quiz does not have.");

        List<Integer> ranked = new ArrayList<>();
        for (int n = 1; n <= 6; n++) ranked.add(n);
        ranked.sort((a, b) -> score[b] != score[a] ? score[b] - score[a] : a - b);
        JsonArray personalities = new JsonArray();
        for (int n : ranked) personalities.add(personality(s, n));
        JsonObject top = find(s, "personalities", "number", String.valueOf(ranked.get(0)));
        JsonArray faculties = new JsonArray();
        for (JsonElement id : top.getAsJsonArray("faculty_ids")) faculties.add(find(s, "faculties", "id", id.getAsString()));

        JsonObject result = Backend.obj("result_id", s.nextQuizResultId++, "code", ranked.get(0),
                "personality", personality(s, ranked.get(0)), "faculty_list", faculties);
        if (u != null) u.quizResult = result;
        else s.quizResultsByUuid.put(uuid, result);
        Backend.LOG.info("quiz result " + result.get("result_id") + " for " + (u != null ? u.email : "device " + uuid)
                + ": " + top.get("title").getAsString());
        JsonObject reply = result.deepCopy();
        reply.addProperty("count", questions.size());
        reply.add("choice_list", personalities);
        return Backend.ok(reply);
    }

    /** A guest who signs in with the result id of a result made on a device takes that result over. */
    static void claim(Store s, Store.User u) {
        if (u.resultId == null) return;
        for (Map.Entry<String, JsonObject> e : s.quizResultsByUuid.entrySet()) {
            if (e.getValue().get("result_id").getAsString().equals(u.resultId)) {
                u.quizResult = e.getValue();
                s.quizResultsByUuid.remove(e.getKey());
                return;
            }
        }
    }

    private static JsonObject personality(Store s, int number) {
        JsonObject p = find(s, "personalities", "number", String.valueOf(number)).deepCopy();
        p.remove("faculty_ids");
        return p;
    }

    private static JsonObject find(Store s, String list, String key, String value) {
        for (JsonElement e : s.quiz.getAsJsonArray(list))
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** The faculty's or personality's web page (its link). */
    private static Backend.Reply page(JsonObject o) {
        if (o == null) return Backend.reply(404, Backend.json(404, "Not found", null));
        String title = o.has("name") ? o.get("name").getAsString() : o.get("title").getAsString();
        StringBuilder b = new StringBuilder("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>");
        for (String k : new String[] {"desc", "qualification", "career", "qualify_subject", "charfield", "ability"})
            if (o.has(k)) b.append("<p>").append(o.get(k).getAsString()).append("</p>");
        Backend.Reply r = Backend.reply(200, b.append("</body></html>").toString());
        r.type = "text/html; charset=utf-8";
        return r;
    }
}
