// Stand-in for the app's backend server (the hosts behind com.zaltefen.global.Url.HOST and HTTPHOST):
// HTTPS on port 443 and HTTP on port 80 of localhost, answering the app's endpoints from Store.
// Every answer is JSON {"status": 200 on success or another code, "status_message": text, "result": {...}}.
package com.zaltefen.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    static final Logger LOG = Logger.getLogger("backend");
    private static Store store;

    private Backend() {}

    /** Starts the server once per JVM (later calls return the same store); its threads are daemons. */
    public static synchronized Store start() {
        if (store != null) return store;
        try {
            Store s = new Store(Paths.get(System.getProperty("backend.data", "stubs/backend/data")));
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            HttpServer http = HttpServer.create(new InetSocketAddress(80), 50);
            for (HttpServer server : new HttpServer[] {https, http}) {
                server.createContext("/", exchange -> handle(s, exchange));
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
            }
            // A thread inherits daemon status from the one creating it: start the servers' dispatchers from a daemon.
            Thread starter = new Thread(() -> { https.start(); http.start(); });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            store = s;
            LOG.info("backend stand-in listening on https://localhost:443 and http://localhost:80");
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    // ---- request plumbing

    static final class Request {
        final String method, path;
        final Map<String, String> params = new HashMap<>();

        Request(String method, String path) { this.method = method; this.path = path; }

        String get(String name) { return params.get(name); }
    }

    static final class Reply {
        int http = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
    }

    private static void handle(Store s, HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            Request req = new Request(ex.getRequestMethod(), path);
            parse(ex.getRequestURI().getRawQuery(), req.params);
            if ("POST".equals(req.method)) {
                byte[] body = ex.getRequestBody().readAllBytes();
                Map<String, String> form = new HashMap<>();
                parse(new String(body, StandardCharsets.UTF_8), form);
                req.params.putAll(form);
            }
            Reply reply;
            synchronized (s) {
                reply = route(s, req);
            }
            LOG.fine(req.method + " /" + path + " -> " + reply.http);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.http, reply.body.length);
            ex.getResponseBody().write(reply.body);
        } catch (Exception e) {
            LOG.warning("backend: " + e);
            try {
                byte[] b = json(500, "Server error: " + e, null).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** Query and form parameters; the first value of a repeated name wins (HttpClient repeats token). */
    private static void parse(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.putIfAbsent(k, v);
        }
    }

    static String json(int status, String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("status_message", message);
        if (result != null) o.add("result", result);
        return new Gson().toJson(o);
    }

    static Reply ok(JsonElement result) {
        return reply(200, json(200, "OK", result));
    }

    static Reply fail(int status, String message) {
        return reply(200, json(status, message, null));
    }

    static Reply reply(int http, String body) {
        Reply r = new Reply();
        r.http = http;
        r.body = body.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        return o;
    }

    // ---- router

    static Reply route(Store s, Request req) throws Exception {
        String p = req.path;
        if (p.startsWith("media/")) return media(s, p.substring("media/".length()));
        if (p.startsWith("mobile/")) return page(s, p.substring("mobile/".length()));
        switch (p) {
            case "api/v4/config":
            case "api/v2/config": return config(s);
            case "api/v4/feature": return feature(s);
            case "api/v4/notification/regis": return registerPush(s, req);
            case "api/v4/login": return login(s, req);
            case "api/v4/login/facebook": return loginFacebook(s, req);
            case "api/v4/register": return register(s, req);
            case "api/forgot": return forgot(s, req);
            case "api/v2/logout": return logout(s, req);
            case "api/profile": return profile(s, req);
            case "api/profile/update/image": return uploadImage(s, req);
            case "api/profile/update/address": return address(s, req);
            case "api/v2/facebook/connect": return facebookConnect(s, req);
            case "api/my-library": return myLibrary(s, req);
            default:
                for (Api api : APIS) {
                    Reply r = api.route(s, req);
                    if (r != null) return r;
                }
                return reply(404, json(404, "Not found: /" + p, null));
        }
    }

    /** The endpoints of one area of the app; answers null for a path it does not serve. */
    interface Api {
        Reply route(Store s, Request req) throws Exception;
    }

    static final Api[] APIS = {CatalogApi::route, CourseApi::route, PracticeApi::route, LibraryApi::route,
            QuizApi::route, PrivilegeApi::route, PageApi::route};

    // ---- start and store

    static Reply config(Store s) {
        JsonObject c = s.config;
        return ok(obj("highlight", s.highlight(c.get("highlight_id").getAsString()),
                "menu_display", c.get("menu_display")));
    }

    static Reply feature(Store s) {
        JsonArray highlights = new JsonArray(), sections = new JsonArray(), courses = new JsonArray(),
                tutors = new JsonArray(), subjects = new JsonArray(), practices = new JsonArray();
        for (String id : s.highlights.keySet()) highlights.add(s.highlight(id));
        for (JsonObject section : s.sections) sections.add(s.section(section));
        for (Map.Entry<String, JsonObject> e : s.courses.entrySet())
            if (e.getValue().has("featured") && e.getValue().get("featured").getAsBoolean()) courses.add(s.course(e.getKey()));
        for (String id : s.tutors.keySet()) tutors.add(s.tutor(id));
        for (String id : s.subjects.keySet()) subjects.add(s.subject(id));
        for (JsonObject p : s.practices.values()) practices.add(s.practice(p));
        return ok(obj("highlight_list", highlights, "section_list", sections, "course_feature_list", courses,
                "tutor_feature_list", tutors, "subject_feature_list", subjects, "practice_feature_list", practices));
    }

    static Reply registerPush(Store s, Request req) {
        String uuid = req.get("uuid"), regId = req.get("android_token");
        if (uuid == null || regId == null || regId.isEmpty()) return fail(400, "Missing device or registration id.");
        s.pushIds.put(uuid, regId);
        LOG.info("push registration for device " + uuid + ": " + regId);
        return ok(obj("uuid", uuid));
    }

    // ---- account

    /** LoginActivity and RegisterActivity URL-encode email and password before the form encoding. */
    private static String twiceEncoded(Request req, String name) throws UnsupportedEncodingException {
        String v = req.get(name);
        return v == null ? null : URLDecoder.decode(v, "UTF-8").trim();
    }

    static Reply login(Store s, Request req) throws Exception {
        String email = twiceEncoded(req, "email"), password = twiceEncoded(req, "password");
        if (email == null || email.isEmpty() || password == null || password.isEmpty())
            return fail(400, "Please enter your email and password.");
        Store.User u = s.byEmail(email);
        if (u == null || !s.checkPassword(u, password)) return fail(401, "Incorrect email or password.");
        if (req.get("result_id") != null) u.resultId = req.get("result_id");
        QuizApi.claim(s, u);
        return ok(obj("token", s.login(u)));
    }

    static Reply register(Store s, Request req) throws Exception {
        String email = twiceEncoded(req, "email"), password = twiceEncoded(req, "password");
        String first = req.get("first_name"), last = req.get("last_name");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(400, "Please enter a valid email address.");
        if (password == null || password.isEmpty()) return fail(400, "Please enter a password.");
        if (first == null || first.trim().isEmpty() || last == null || last.trim().isEmpty())
            return fail(400, "Please enter your first and last name.");
        if (s.byEmail(email) != null) return fail(409, "This email is already registered.");
        Store.User u = s.register(email, password, first.trim(), last.trim());
        u.birthday = req.get("birthday");
        u.gender = req.get("gender");
        u.resultId = req.get("result_id");
        QuizApi.claim(s, u);
        return ok(obj("token", s.login(u), "profile", s.profile(u)));
    }

    /** The Facebook stand-in's access token stands for the Facebook identity; the email links it to an account. */
    static Reply loginFacebook(Store s, Request req) {
        String accessToken = req.get("access_token"), email = req.get("email");
        if (accessToken == null || accessToken.isEmpty()) return fail(400, "Facebook sign-in failed: no access token.");
        Store.User u = null;
        for (Store.User user : s.usersByEmail.values()) if (accessToken.equals(user.facebookToken)) u = user;
        if (u == null && email != null && !email.equals("-1")) u = s.byEmail(email);
        if (u == null) u = s.byToken(req.get("token"));
        if (u == null) {
            boolean noEmail = email == null || email.equals("-1");
            String mail = noEmail ? "facebook-" + Math.abs(accessToken.hashCode()) + "@facebook.invalid" : email;
            String name = mail.substring(0, mail.indexOf('@'));
            u = noEmail ? s.register(mail, "", "Facebook", "User")
                    : s.register(mail, "", Character.toUpperCase(name.charAt(0)) + name.substring(1), "");
            u.passwordHash = null; // a Facebook-only account has no password
        }
        u.facebookToken = accessToken;
        if (req.get("result_id") != null) u.resultId = req.get("result_id");
        QuizApi.claim(s, u);
        return ok(obj("token", s.login(u), "profile", s.profile(u)));
    }

    static Reply forgot(Store s, Request req) {
        String email = req.get("email");
        if (email == null || email.trim().isEmpty()) return fail(400, "Please enter your email.");
        if (s.byEmail(email.trim()) == null) return fail(404, "No account is registered with this email.");
        LOG.info("password reset mail for " + email.trim());
        s.resetMails.add(email.trim());
        return ok(obj("email", email.trim()));
    }

    static Reply logout(Store s, Request req) {
        String token = req.get("token");
        if (s.byToken(token) == null) return fail(401, "You are not logged in.");
        s.sessions.remove(token);
        return ok(null);
    }

    static Reply profile(Store s, Request req) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return fail(401, "Your session has expired. Please log in again.");
        return ok(obj("profile", s.profile(u), "address", u.address, "friend_list", friends(s, u)));
    }

    static Reply uploadImage(Store s, Request req) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return fail(401, "Your session has expired. Please log in again.");
        String image = req.get("image");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(image == null ? "" : image);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) return fail(400, "No picture was received.");
        String name = "upload/" + u.id + "-" + (s.uploads.size() + 1) + ".jpg";
        s.uploads.put(name, bytes);
        u.image = "https://localhost/media/" + name;
        return ok(obj("profile", s.profile(u)));
    }

    static Reply address(Store s, Request req) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return fail(401, "Your session has expired. Please log in again.");
        JsonObject a = new JsonObject();
        for (String k : new String[] {"name", "address", "subdistrict", "district", "province", "zipcode", "tel"})
            a.addProperty(k, req.get(k) == null ? "" : req.get(k).trim());
        if (a.get("name").getAsString().isEmpty() || a.get("address").getAsString().isEmpty())
            return fail(400, "Please enter your name and address.");
        if (!a.get("zipcode").getAsString().matches("\\d{5}")) return fail(400, "The zip code must have 5 digits.");
        if (!a.get("tel").getAsString().matches("\\d{10}")) return fail(400, "The phone number must have 10 digits.");
        u.address = a;
        u.tel = a.get("tel").getAsString();
        return ok(obj("address", a));
    }

    /** Other users signed in through Facebook count as the user's Facebook friends, each with their scan-future result. */
    private static JsonArray friends(Store s, Store.User me) {
        JsonArray list = new JsonArray();
        if (me.facebookToken == null) return list;
        List<Store.User> users = new ArrayList<>(s.usersByEmail.values());
        users.sort((a, b) -> a.id - b.id);
        for (Store.User u : users) {
            if (u == me || u.facebookToken == null) continue;
            JsonObject f = obj("id", u.id, "name", (u.firstName + " " + u.lastName).trim(),
                    "first_name", u.firstName, "last_name", u.lastName, "image", u.image, "quiz", u.quizResult);
            list.add(f);
        }
        return list;
    }

    static Reply facebookConnect(Store s, Request req) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return fail(401, "Your session has expired. Please log in again.");
        String accessToken = req.get("access_token");
        if (accessToken == null || accessToken.isEmpty()) return fail(400, "Facebook connection failed: no access token.");
        u.facebookToken = accessToken;
        return ok(obj("friend_list", friends(s, u)));
    }

    static Reply myLibrary(Store s, Request req) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return fail(401, "Your session has expired. Please log in again.");
        return ok(obj("quiz", u.quizResult, "friend_list", friends(s, u)));
    }

    // ---- media and pages

    static Reply media(Store s, String name) throws Exception {
        Reply r = new Reply();
        byte[] upload = s.uploads.get(name);
        if (upload != null) {
            r.type = "image/jpeg";
            r.body = upload;
            return r;
        }
        // A small solid-colour picture, its colour taken from the name.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f));
        img.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        r.type = "image/png";
        r.body = out.toByteArray();
        return r;
    }

    static Reply page(Store s, String name) {
        JsonObject pages = s.config.getAsJsonObject("pages");
        if (!pages.has(name)) return reply(404, json(404, "Not found: /mobile/" + name, null));
        JsonObject p = pages.getAsJsonObject(name);
        Reply r = reply(200, "<html><head><title>" + p.get("title").getAsString() + "</title></head><body><h1>"
                + p.get("title").getAsString() + "</h1><p>" + p.get("text").getAsString() + "</p></body></html>");
        r.type = "text/html; charset=utf-8";
        return r;
    }
}
