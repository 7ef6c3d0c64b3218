// Stand-in for the app's backend: the AIS privilege: phone number, one-time code (written to the log in place of an SMS), activation.
package com.zaltefen.backend;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PrivilegeApi {

    /** A one-time code sent for one number request: the user and number it was sent for, and whether it was used. */
    private static final class Otp {
        final long id;
        final Store.User user;
        final String tel, code;
        boolean used;

        Otp(long id, Store.User user, String tel, String code) {
            this.id = id;
            this.user = user;
            this.tel = tel;
            this.code = code;
        }
    }

    private static final Map<Long, Otp> OTPS = new ConcurrentHashMap<>();
    /** privilege number -> the user whose privilege it activated */
    private static final Map<String, Store.User> NUMBERS = new ConcurrentHashMap<>();
    /** number -> the last code sent to it (the SMS a carrier would deliver) */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long nextOtpId = 1;

    private PrivilegeApi() {}

    static Backend.Reply route(Store s, Backend.Request req) throws Exception {
        switch (req.path) {
            case "api/v4/ais/msisdn": return msisdn(req);
            case "api/v2/ais/privilege/request": return request(s, req);
            case "api/v2/ais/privilege/otp": return otp(s, req);
            case "api/v2/ais/privilege/bypass": return bypass(s, req);
            default: return null;
        }
    }

    /** For tests only: the last one-time code sent to a number (66 and nine digits), or null. */
    public static String codeSentTo(String tel) {
        return SMS.get(tel);
    }

    /**
     * The carrier names the line a request comes from on its own mobile network; requests here come from no
     * carrier's network, so no line and no number is known.
     */
    private static String lineNumber(Backend.Request req) {
        return null;
    }

    static Backend.Reply msisdn(Backend.Request req) {
        String tel = lineNumber(req);
        if (tel == null) return Backend.fail(404, "No mobile number was found for this connection.");
        return Backend.ok(Backend.obj("msisdn", tel));
    }

    private static boolean usedByOther(String tel, Store.User u) {
        Store.User owner = NUMBERS.get(tel);
        return owner != null && owner != u;
    }

    /** A Thai mobile number in the form the app sends: 66 and nine digits, the first of them 6, 8 or 9. */
    private static boolean mobile(String tel) {
        return tel != null && tel.matches("66[689]\\d{8}");
    }

    static Backend.Reply request(Store s, Backend.Request req) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return Backend.fail(401, "Your session has expired. Please log in again.");
        String tel = req.get("tel");
        if (!mobile(tel)) return Backend.ok(Backend.obj("code", "1", "desc", "This is not a mobile phone number."));
        if (usedByOther(tel, u)) return Backend.fail(664, "This phone number is already used by another account.");
        String code = String.format("%04d", RANDOM.nextInt(10000));
        Otp otp;
        synchronized (OTPS) {
            otp = new Otp(nextOtpId++, u, tel, code);
        }
        OTPS.put(otp.id, otp);
        SMS.put(tel, code);
        Backend.LOG.info("SMS to " + tel + ": your verification code is " + code + " (request " + otp.id + ")");
        return Backend.ok(Backend.obj("code", "0", "desc", "A verification code was sent to " + tel + ".",
                "OTP", Backend.obj("id", otp.id)));
    }

    static Backend.Reply otp(Store s, Backend.Request req) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return Backend.fail(401, "Your session has expired. Please log in again.");
        Otp otp;
        try {
            otp = OTPS.get(Long.parseLong(req.get("otp_id")));
        } catch (NumberFormatException e) {
            otp = null;
        }
        if (otp == null || otp.user != u) return Backend.fail(404, "No verification code was requested for this account.");
        if (otp.used) return Backend.fail(410, "This code has been used already. Please request a new one.");
        if (usedByOther(otp.tel, u)) return Backend.fail(664, "This phone number is already used by another account.");
        if (!otp.code.equals(req.get("otp"))) return Backend.ok(Backend.obj("code", "1", "desc", "The code is not correct."));
        otp.used = true;
        activate(u, otp.tel);
        return Backend.ok(Backend.obj("code", "0", "desc", "Your privilege is active."));
    }

    /** Activation without a code, for the number the carrier names as the line the request comes from. */
    static Backend.Reply bypass(Store s, Backend.Request req) {
        Store.User u = s.byToken(req.get("token"));
        if (u == null) return Backend.fail(401, "Your session has expired. Please log in again.");
        String tel = req.get("tel");
        if (tel == null || !tel.equals(lineNumber(req))) return Backend.fail(403, "This number is not the line in use.");
        if (usedByOther(tel, u)) return Backend.fail(664, "This phone number is already used by another account.");
        activate(u, tel);
        return Backend.ok(null);
    }

    private static void activate(Store.User u, String tel) {
        NUMBERS.values().remove(u);
        NUMBERS.put(tel, u);
        u.privilege = true;
        Backend.LOG.info("AIS privilege active for " + u.email + " with " + tel);
    }
}
