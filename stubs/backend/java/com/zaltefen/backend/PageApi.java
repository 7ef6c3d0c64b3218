// Stand-in for the app's backend: the web pages the menu opens (bank transfer, payment info) and the other plain pages.
// PatMax, AdMax and payment info are "mobile/…" pages (Backend.page, from config.json's "pages"); the bank-transfer
// page (Url.banktranferWebview) lists the accounts of config.json's "bank_accounts" for the signed-in member.
package com.zaltefen.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PageApi {

    private PageApi() {}

    static Backend.Reply route(Store s, Backend.Request req) throws Exception {
        switch (req.path) {
            case "order/webview/banktranfer/list": return bankTransfer(s, req);
            default: return null;
        }
    }

    static Backend.Reply bankTransfer(Store s, Backend.Request req) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return html(401, "Bank transfer request", "<p>Please log in to request a bank transfer.</p>");
        StringBuilder body = new StringBuilder("<p>Transfer to one of these accounts, then send us the slip with your email ")
                .append(esc(u.email)).append(" as the reference.</p><ul>");
        for (JsonElement e : s.config.getAsJsonArray("bank_accounts")) {
            JsonObject a = e.getAsJsonObject();
            body.append("<li>").append(esc(a.get("bank").getAsString())).append(", ")
                    .append(esc(a.get("branch").getAsString())).append(": ")
                    .append(esc(a.get("account_name").getAsString())).append(" ")
                    .append(esc(a.get("account_no").getAsString())).append("</li>");
        }
        return html(200, "Bank transfer request", body.append("</ul>").toString());
    }

    private static Backend.Reply html(int status, String title, String body) {
        Backend.Reply r = Backend.reply(status, "<html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>");
        r.type = "text/html; charset=utf-8";
        return r;
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
