// Stand-in for the app's backend: courses: details, related, checkout and orders, billing (answers unpaid), materials; the cart, payment methods, promo codes.
package com.zaltefen.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers course, order, cart, payment and promo-code requests from the Store and from three JSON
 * files. load reads these files once, on the first routed request, from the folder named by the
 * backend.data system property. route tries its patterns in order, then three fixed paths, and
 * gives null for anything else. Order and item ids come from static counters starting at 5001 and
 * 1, so, like the loaded details and the promo codes' used_by lists, they carry over across every
 * Store in the process. An order for a paid course is marked paid only by markPaid; the billing
 * pages never take a payment and only redirect according to the order's state. Video and document
 * files are built on the fly rather than read from disk.
 */
final class CourseApi {

    private CourseApi() {}

    private static final String HOST = "https://localhost/";
    /** course id -> outlines, FAQs, expiry and credit (course_details.json); material id -> its course id */
    private static Map<String, JsonObject> details;
    private static final Map<String, String> courseOfMaterial = new HashMap<>();
    private static JsonArray paymentMethods, promoCodes;
    private static int nextOrderId = 5001, nextItemId = 1;

    private static final Pattern COURSE = Pattern.compile("api/v4/course/(\\d+)(?:/(relate|playlist|video/(\\d+)))?");
    private static final Pattern ORDER = Pattern.compile("api/v4/order/course/(\\d+)(/checkout)?");
    private static final Pattern STAMP = Pattern.compile("api/v2/accessibility/(\\d+)/stamp");
    private static final Pattern CART_REMOVE = Pattern.compile("api/v4/payment/(\\d+)/remove");
    private static final Pattern PAYSBUY = Pattern.compile("api/v2/payment/paysbuy/(\\d+)");
    private static final Pattern BILLING = Pattern.compile("order/webview/(\\d+)/(payment/list|pay/(\\d+)|status/.+)");
    private static final Pattern FILE = Pattern.compile("files/material/(\\d+)\\.(mp4|pdf|html)");

    static Backend.Reply route(Store s, Backend.Request req) throws Exception {
        load();
        Matcher m;
        if ((m = COURSE.matcher(req.path)).matches()) {
            if (!s.courses.containsKey(m.group(1))) return Backend.fail(404, "This course does not exist.");
            if (m.group(2) == null) return detail(s, req, m.group(1));
            if (m.group(2).equals("relate")) return related(s, m.group(1));
            if (m.group(2).equals("playlist")) return playlist(s, req, m.group(1));
            return material(s, req, m.group(1), m.group(3));
        }
        if ((m = ORDER.matcher(req.path)).matches()) return order(s, req, m.group(1), m.group(2) != null);
        if ((m = STAMP.matcher(req.path)).matches()) return stamp(s, req, m.group(1));
        if ((m = CART_REMOVE.matcher(req.path)).matches()) return removeItem(s, req, m.group(1));
        if ((m = PAYSBUY.matcher(req.path)).matches()) return paysbuy(s, req, m.group(1));
        if ((m = BILLING.matcher(req.path)).matches()) return billing(s, m.group(1), m.group(2), m.group(3));
        if ((m = FILE.matcher(req.path)).matches()) return file(m.group(1), m.group(2));
        switch (req.path) {
            case "api/v4/payment": return cart(s, req);
            case "api/v4/payment/list": return methods(s, req);
            case "api/v4/redeem/promocode": return redeem(s, req);
            default: return null;
        }
    }

    private static synchronized void load() throws IOException {
        if (details != null) return;
        Path dir = Paths.get(System.getProperty("backend.data", "stubs/backend/data"));
        Map<String, JsonObject> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : read(dir, "course_details.json").getAsJsonObject().entrySet()) {
            map.put(e.getKey(), e.getValue().getAsJsonObject());
            for (JsonElement outline : e.getValue().getAsJsonObject().getAsJsonArray("outline_list"))
                for (JsonElement mat : outline.getAsJsonObject().getAsJsonArray("video_list"))
                    courseOfMaterial.put(mat.getAsJsonObject().get("id").getAsString(), e.getKey());
        }
        paymentMethods = read(dir, "payment_methods.json").getAsJsonArray();
        promoCodes = read(dir, "promocodes.json").getAsJsonArray();
        details = map;
    }

    private static JsonElement read(Path dir, String name) throws IOException {
        try (Reader r = Files.newBufferedReader(dir.resolve(name), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r);
        }
    }

    private static Backend.Reply needLogin() {
        return Backend.fail(401, "Your session has expired. Please log in again.");
    }

    private static boolean opens(Store s, Store.User u, String courseId) {
        return u != null && (u.courses.contains(courseId) || s.courses.get(courseId).get("permission").getAsInt() == 2);
    }

    /** what a course costs now: the discount price when there is one (-1: none), else the list price */
    static float netPrice(JsonObject course) {
        JsonObject p = course.getAsJsonObject("price_set");
        return p.get("discount").getAsFloat() != -1 ? p.get("discount").getAsFloat() : p.get("price").getAsFloat();
    }

    // ---- course details, outline, related

    /** The outlines with each material's progress for this user (status 0 none, 1 started, 2 finished). */
    private static JsonArray outlines(Store s, String courseId, Store.User u, int[] counts) {
        JsonArray list = details.get(courseId).getAsJsonArray("outline_list").deepCopy();
        for (JsonElement o : list)
            for (JsonElement e : o.getAsJsonObject().getAsJsonArray("video_list")) {
                JsonObject mat = e.getAsJsonObject();
                int status = u == null ? 0 : s.progress.getOrDefault(u.id + "/" + mat.get("id").getAsString(), 0);
                mat.add("progress", Backend.obj("status", status, "percent", status == 2 ? 100 : 0, "progress_status", status));
                mat.addProperty("status", status);
                mat.remove("pages");
                counts[mat.get("type").getAsInt()]++;
                if (status == 2) counts[3]++;
            }
        return list;
    }

    /** The share of the course's materials this user finished, in percent: what its details and the library show. */
    static int percent(Store s, String courseId, Store.User u) {
        if (!details.containsKey(courseId)) return 0; // a course with no outline yet
        int[] counts = new int[4]; // videos, links, documents, finished
        outlines(s, courseId, u, counts);
        return percent(counts);
    }

    /** Finished materials over all materials, from the counts outlines() made. */
    private static int percent(int[] counts) {
        int total = counts[0] + counts[1] + counts[2];
        return total == 0 ? 0 : counts[3] * 100 / total;
    }

    static JsonObject courseDetail(Store s, String id, Store.User u) {
        JsonObject c = s.course(id), d = details.get(id);
        int[] counts = new int[4]; // videos, links, documents, finished
        c.add("outline_list", outlines(s, id, u, counts));
        c.add("faq_list", d.get("faq_list"));
        c.add("time_expired", d.get("time_expired"));
        c.add("time_credit", d.get("time_credit"));
        c.addProperty("url", HOST + "course/" + id + "/");
        c.add("content_count", Backend.obj("0", counts[0], "1", counts[1], "2", counts[2]));
        c.add("accessibility", Backend.obj("progress", String.valueOf(percent(counts)),
                "credit_use", "0", "credit_remain", d.get("time_credit").getAsString(), "expired", d.get("time_expired").getAsString()));
        if (u != null) c.addProperty("is_purchased", u.courses.contains(id)); // a guest's answer has no is_purchased
        return c;
    }

    static Backend.Reply detail(Store s, Backend.Request req, String id) {
        Store.User u = s.byToken(req.get("token"));
        return Backend.ok(Backend.obj("course", courseDetail(s, id, u)));
    }

    /** Courses of the same subject, and the practices that go with this course or its subject. */
    static Backend.Reply related(Store s, String id) {
        String subject = s.courses.get(id).get("subject_id").getAsString();
        JsonArray courses = new JsonArray(), practices = new JsonArray();
        for (Map.Entry<String, JsonObject> e : s.courses.entrySet())
            if (!e.getKey().equals(id) && subject.equals(e.getValue().get("subject_id").getAsString())) courses.add(s.course(e.getKey()));
        for (JsonObject p : s.practices.values()) {
            boolean withCourse = p.has("course_ids") && p.getAsJsonArray("course_ids").toString().contains("\"" + id + "\"");
            if (!withCourse && !subject.equals(p.get("subject_id").getAsString())) continue;
            practices.add(s.practice(p));
        }
        return Backend.ok(Backend.obj("relate_course", courses, "relate_practice", practices));
    }

    static Backend.Reply playlist(Store s, Backend.Request req, String id) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return needLogin();
        if (!opens(s, u, id)) return Backend.fail(403, "Please get this course first.");
        return Backend.ok(Backend.obj("outline_list", outlines(s, id, u, new int[4])));
    }

    /** A material's address: videos and documents are files made here, links a page; YouTube videos give their video id. */
    static Backend.Reply material(Store s, Backend.Request req, String courseId, String materialId) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return needLogin();
        if (!courseId.equals(courseOfMaterial.get(materialId))) return Backend.fail(404, "This material is not part of the course.");
        if (!opens(s, u, courseId)) return Backend.fail(403, "Please get this course first.");
        JsonObject mat = find(materialId);
        int type = mat.get("type").getAsInt(), typeVideo = mat.has("type_video") ? mat.get("type_video").getAsInt() : 0;
        String url = type == 0 && typeVideo == 2 ? "yt" + materialId
                : HOST + "files/material/" + materialId + (type == 0 ? ".mp4" : type == 1 ? ".html" : ".pdf");
        return Backend.ok(Backend.obj("url", url, "type_video", typeVideo));
    }

    private static JsonObject find(String materialId) {
        for (JsonElement o : details.get(courseOfMaterial.get(materialId)).getAsJsonArray("outline_list"))
            for (JsonElement mat : o.getAsJsonObject().getAsJsonArray("video_list"))
                if (mat.getAsJsonObject().get("id").getAsString().equals(materialId)) return mat.getAsJsonObject();
        return null;
    }

    /**
     * A watching stamp (action 1 start, 2 pause, 3 resume, 4 seek, 5 finish, 6 ping). One device at a time holds a
     * user's video session: a start takes it, and a stamp from any other device is answered is_active false.
     */
    static Backend.Reply stamp(Store s, Backend.Request req, String materialId) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return needLogin();
        String courseId = courseOfMaterial.get(materialId);
        if (courseId == null) return Backend.fail(404, "This material does not exist.");
        if (!opens(s, u, courseId)) return Backend.fail(403, "Please get this course first.");
        int action;
        try {
            action = Integer.parseInt(req.get("action"));
        } catch (NumberFormatException e) {
            return Backend.fail(400, "Unknown action.");
        }
        String uuid = req.get("uuid") == null ? "" : req.get("uuid");
        if (action == 1) s.videoSessions.put(u.id, uuid);
        boolean active = uuid.equals(s.videoSessions.get(u.id));
        String key = u.id + "/" + materialId;
        if (active) s.progress.put(key, action == 5 ? 2 : Math.max(1, s.progress.getOrDefault(key, 0)));
        int percent = s.progress.getOrDefault(key, 0) == 2 ? 100 : 0;
        return Backend.ok(Backend.obj("is_active", active, "is_remaining", true, "remaining", "unlimited", "percent", percent));
    }

    // ---- orders and billing

    private static JsonObject newOrder(Store s, Store.User u, boolean cart) {
        String id = String.valueOf(nextOrderId++);
        JsonObject order = Backend.obj("id", id, "user", u.id, "items", new JsonArray(), "paid", false, "cart", cart);
        s.orders.put(id, order);
        return order;
    }

    private static void addItem(JsonObject order, String courseId) {
        order.getAsJsonArray("items").add(Backend.obj("id", nextItemId++, "course_id", courseId));
    }

    static float total(Store s, JsonObject order) {
        float sum = 0;
        for (JsonElement item : order.getAsJsonArray("items"))
            sum += netPrice(s.courses.get(item.getAsJsonObject().get("course_id").getAsString()));
        return sum;
    }

    static JsonObject cartOf(Store s, Store.User u) {
        for (JsonObject o : s.orders.values())
            if (o.get("user").getAsInt() == u.id && o.get("cart").getAsBoolean() && !o.get("paid").getAsBoolean()) return o;
        return null;
    }

    /**
     * Ordering a course: a free one joins the library at once; a paid one gives an unpaid order, either an order of its
     * own (checkout) or the user's cart (the cart's order). Privilege content needs the AIS privilege.
     */
    static Backend.Reply order(Store s, Backend.Request req, String courseId, boolean checkout) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return needLogin();
        JsonObject course = s.courses.get(courseId);
        if (course == null) return Backend.fail(404, "This course does not exist.");
        if (u.courses.contains(courseId)) return Backend.fail(409, "This course is already in your library.");
        if (course.get("permission").getAsInt() == 1 && !u.privilege)
            return Backend.fail(403, "This course is for AIS privilege members. Please verify your number first.");
        if (netPrice(course) <= 0) {
            u.courses.add(courseId);
            JsonObject order = newOrder(s, u, false);
            addItem(order, courseId);
            order.addProperty("paid", true);
            return Backend.ok(Backend.obj("order_id", order.get("id").getAsString()));
        }
        JsonObject order = checkout ? null : cartOf(s, u);
        if (order == null) order = newOrder(s, u, !checkout);
        for (JsonElement item : order.getAsJsonArray("items"))
            if (item.getAsJsonObject().get("course_id").getAsString().equals(courseId))
                return Backend.fail(409, "This course is already in your cart.");
        addItem(order, courseId);
        return Backend.ok(Backend.obj("order_id", order.get("id").getAsString()));
    }

    /** Only a test's own call (Store.markPaid) pays an order: its courses join the buyer's library. */
    static void markPaid(Store s, String orderId) {
        JsonObject order = s.orders.get(orderId);
        if (order == null) throw new IllegalArgumentException("no order " + orderId);
        order.addProperty("paid", true);
        for (Store.User u : s.usersByEmail.values())
            if (u.id == order.get("user").getAsInt())
                for (JsonElement item : order.getAsJsonArray("items")) u.courses.add(item.getAsJsonObject().get("course_id").getAsString());
    }

    static Backend.Reply cart(Store s, Backend.Request req) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return needLogin();
        JsonObject order = cartOf(s, u);
        if (order == null) order = newOrder(s, u, true);
        JsonArray items = new JsonArray();
        for (JsonElement item : order.getAsJsonArray("items"))
            items.add(Backend.obj("id", item.getAsJsonObject().get("id").getAsLong(),
                    "content", s.course(item.getAsJsonObject().get("course_id").getAsString())));
        return Backend.ok(Backend.obj("order", Backend.obj("id", order.get("id").getAsLong(), "net_price", total(s, order)),
                "item_list", items));
    }

    static Backend.Reply removeItem(Store s, Backend.Request req, String itemId) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return needLogin();
        JsonObject order = cartOf(s, u);
        if (order != null)
            for (Iterator<JsonElement> it = order.getAsJsonArray("items").iterator(); it.hasNext(); )
                if (it.next().getAsJsonObject().get("id").getAsString().equals(itemId)) {
                    it.remove();
                    return Backend.ok(new JsonObject());
                }
        return Backend.fail(404, "This item is not in your cart.");
    }

    private static JsonObject ownOrder(Store s, Store.User u, String orderId) {
        JsonObject order = orderId == null ? null : s.orders.get(orderId);
        return order != null && order.get("user").getAsInt() == u.id ? order : null;
    }

    /** The payment methods for an order (type=order, content = the order id). */
    static Backend.Reply methods(Store s, Backend.Request req) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return needLogin();
        JsonObject order = ownOrder(s, u, req.get("content"));
        if (!"order".equals(req.get("type")) || order == null) return Backend.fail(404, "This order does not exist.");
        if (order.get("paid").getAsBoolean()) return Backend.fail(409, "This order is already paid.");
        if (order.getAsJsonArray("items").size() == 0) return Backend.fail(400, "Your cart is empty.");
        JsonArray list = new JsonArray();
        for (JsonElement m : paymentMethods)
            list.add(Backend.obj("id", m.getAsJsonObject().get("id").getAsLong(), "image", m.getAsJsonObject().get("image").getAsString()));
        return Backend.ok(Backend.obj("payment_list", list));
    }

    static Backend.Reply paysbuy(Store s, Backend.Request req, String orderId) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return needLogin();
        JsonObject order = ownOrder(s, u, orderId);
        if (order == null) return Backend.fail(404, "This order does not exist.");
        if (method(req.get("method")) == null) return Backend.fail(400, "Please choose a payment method.");
        return Backend.ok(Backend.obj("url", HOST + "order/webview/" + orderId + "/pay/" + req.get("method") + "/"));
    }

    private static JsonObject method(String id) {
        for (JsonElement m : paymentMethods)
            if (m.getAsJsonObject().get("id").getAsString().equals(id)) return m.getAsJsonObject();
        return null;
    }

    /**
     * The billing pages: the order's payment page and a method's page answer the order's state (the billing stand-in
     * takes no payment: an order is unpaid until a test marks it paid), and lead on to the outcome page. A bank transfer
     * or counter service method leads to its notice page while the order stays unpaid.
     */
    static Backend.Reply billing(Store s, String orderId, String page, String methodId) {
        JsonObject order = s.orders.get(orderId);
        if (order == null) return html(404, "Order not found", "There is no order " + orderId + ".", null);
        String base = HOST + "order/webview/" + orderId + "/status/";
        if (page.startsWith("status/"))
            return html(200, "Order " + orderId, page.contains("success") ? "Thank you." : "The payment was not received.", null);
        JsonObject method = methodId == null ? null : method(methodId);
        String next = order.get("paid").getAsBoolean() ? base + "success/"
                : method != null && method.has("outcome") ? base + method.get("outcome").getAsString() + "/success/"
                : base + "fail/";
        return html(200, "Payment for order " + orderId, String.format("Total %.2f THB.", total(s, order)), next);
    }

    private static Backend.Reply html(int status, String title, String text, String next) {
        Backend.Reply r = Backend.reply(status, "<html><head><title>" + title + "</title>"
                + (next == null ? "" : "<meta http-equiv=\"refresh\" content=\"0; url=" + next + "\">")
                + "</head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
        r.type = "text/html; charset=utf-8";
        return r;
    }

    /** Files made here: a video is a minimal MP4 header, a document a small PDF with the material's page count. */
    static Backend.Reply file(String materialId, String ext) {
        JsonObject mat = courseOfMaterial.containsKey(materialId) ? find(materialId) : null;
        int type = ext.equals("mp4") ? 0 : ext.equals("html") ? 1 : 2;
        if (mat == null || mat.get("type").getAsInt() != type) return html(404, "Not found", "No such file.", null);
        Backend.Reply r = new Backend.Reply();
        if (type == 1) return html(200, mat.get("name").getAsString(), mat.get("desc").getAsString(), null);
        if (type == 0) {
            r.type = "video/mp4";
            r.body = new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            return r;
        }
        r.type = "application/pdf";
        r.body = pdf(mat.get("name").getAsString(), mat.get("pages").getAsInt());
        return r;
    }

    private static byte[] pdf(String title, int pages) {
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(3 + i).append(" 0 R ");
        StringBuilder body = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
        body.append("2 0 obj << /Type /Pages /Kids [").append(kids).append("] /Count ").append(pages).append(" >> endobj\n");
        for (int i = 0; i < pages; i++)
            body.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\n");
        body.append("trailer << /Root 1 0 R /Title (").append(title).append(") >>\n%%EOF\n");
        return body.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- promo codes

    /** A promo code gives its course; each code can be redeemed a set number of times, once per member. */
    static Backend.Reply redeem(Store s, Backend.Request req) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return needLogin();
        String code = req.get("code") == null ? "" : req.get("code").trim();
        for (JsonElement e : promoCodes) {
            JsonObject promo = e.getAsJsonObject();
            if (!promo.get("code").getAsString().equalsIgnoreCase(code)) continue;
            String courseId = promo.get("course_id").getAsString();
            if (!promo.has("used_by")) promo.add("used_by", new JsonArray());
            JsonArray usedBy = promo.getAsJsonArray("used_by");
            if (usedBy.contains(new JsonPrimitive(u.id))) return Backend.fail(409, "You have already used this code.");
            if (u.courses.contains(courseId)) return Backend.fail(409, "This course is already in your library.");
            if (usedBy.size() >= promo.get("uses").getAsInt()) return Backend.fail(410, "This code has been used up.");
            usedBy.add(u.id);
            u.courses.add(courseId);
            return Backend.ok(Backend.obj("course", s.course(courseId)));
        }
        return Backend.fail(404, "This code is not valid.");
    }
}
