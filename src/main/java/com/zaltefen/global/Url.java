/*
 * Builds the request addresses for the app's server API and web views as plain strings. Base
 * constants join HOST (https) or HTTPHOST (http) with versioned paths. The methods then append ids
 * and query parameters with String.format or concatenation. Some builders take the token as an
 * argument while others read Account.getToken(), and the order and web view builders also add
 * device, store and app credentials from Config. Values are inserted as given, without URL
 * encoding.
 */
package com.zaltefen.global;

import android.util.Log;

import com.zaltefen.config.App;
import com.zaltefen.config.Config;
import com.zaltefen.config.Constants;
import com.zaltefen.model.Account;

public class Url {

    /**
     * Both hosts end with a slash, so the constants below append paths such as api/v4/...
     * directly.
     */
    public static String HOST = String.format("https://%s/", App.urlPrefix);
    public static String HTTPHOST = String.format("http://%s/", App.urlPrefix);

    /**
     * These constants are computed once at class load from HOST; reassigning HOST later changes
     * only the methods that concatenate HOST themselves, not these values.
     */
    public static final String FEATURE = HOST + "api/v4/feature/";
    public static final String COURSE = HOST + "api/v4/course/";
    public static final String PRACTICE = HOST + "api/v2/practice/";
    public static final String SUBJECT = HOST + "api/v4/subject/";
    public static final String SUBJECTV3 = HOST + "api/v4/subject/";
    public static final String TUTOR = HOST + "api/v4/tutor/";
    public static final String FEATURE_CAMPAIGN = HOST + "api/v4/feature/campaign/";
    public static final String VERIFY = HOST + "api/v2/privilege/";
    public static final String LOGOUT = HOST + "api/v2/logout/";
    public static final String PAYMENT = HOST + "api/v4/payment";
    public static final String PAYMENTV2 = HOST + "api/v2/payment";
    public static final String INSTITUTE = HOST + "api/v2/institute/";
    public static final String INSTITUTEV3 = HOST + "api/v3/institute/";
    public static final String INSTITUTE_PLAYBOX = HOST + "api/v4/institute/";
    public static final String LESSON = HOST + "api/v4/lesson/";
    public static final String REDEEM = HOST + "api/v4/redeem/promocode/";
    public static final String FEATURE_GRID = HOST + "api/v4/feature/grid/";
    public static final String CONFIG = HOST + "api/v4/config/";

    public static final String AISPRIVILEGE = HOST + "api/v2/ais/privilege";
    /**
     * Built on HTTPHOST, so this request goes over plain http rather than https.
     */
    public static String AISGetMSISDN() {
        return String.format("%sapi/v4/ais/msisdn", HTTPHOST);
    }

    public static final String AISMPAY = HOST + "api/v4/aismpay";
    public static String AISPaymentMobilePasskey() {
        // Returns a fixed absolute address that depends on neither HOST nor HTTPHOST.
        return "http://carrier-billing.example/directcharging/gssoweb";
    }
    /**
     * AISMPAY has no trailing slash, so each payment path adds its own; passKey fills tel, e.g.
     * passKey abc and contentId 9 give AISMPAY/otp/request/?type=order&tel=abc&content=9.
     */
    public static String AISPaymentOTP(String passKey, long contentId) {
        return String.format("%s/otp/request/?type=order&tel=%s&content=%d", AISMPAY, passKey, contentId);
    }
    public static String AISPaymentOTPConfirm(String transactionId, String otp) {
        return String.format("%s/otp/confirm/%s/?otp=%s", AISMPAY, transactionId, otp);
    }
    /**
     * Arguments map by position, with pinCode filling pass_key and passKey filling tel, so callers
     * must keep this order.
     */
    public static String AISPaymentReserve(String pinCode, String transactionId, String passKey, long contentId) {
        return String.format("%s/reserve/?pass_key=%s&transaction_id=%s&type=order&tel=%s&content=%d", AISMPAY,
                pinCode, transactionId, passKey, contentId);
    }
    public static String AISPaymentCaptchaConfirm(String transactionId, String captchaPass) {
        return String.format("%s/captcha/%s/?captcha_password=%s", AISMPAY, transactionId, captchaPass);
    }


    public static String bypass(String phone) {
        // HOST is joined into the pattern itself, so only the %s after tel acts as a placeholder.
        return String.format(HOST + "api/v2/ais/privilege/bypass/?tel=%s", phone);
    }

    public static String courseDetail(String courseId) {
        return COURSE + courseId + "/";
    }

    public static String courseDetail(String courseId, String token) {
        return COURSE + courseId + "/?token=" + token;
    }

    public static String courseVdo(String courseId, String videoId, String token) {
        // Without a token the path has no trailing slash: ids 12 and 7 give COURSE12/video/7,
        // while token t gives COURSE12/video/7/?token=t.
        return (token == null) ? (COURSE + courseId + "/video/" + videoId) :
                (COURSE + courseId + "/video/" + videoId) + String.format("/?token=%s", token);
    }

    public static String courseVdo(String courseId, String videoId, String token, String uuid) {
        // Unlike the three-argument form, a null token or uuid is written into the query as the
        // text null.
        return COURSE + courseId + "/video/" + videoId + String.format("/?token=%s&uuid=%s", token, uuid);
    }

    public static String courseVdoPlaylist(String courseId, String token) {
        // A null token yields playlist/ with a trailing slash; otherwise the result ends in
        // playlist/?token=... .
        return (token == null) ? (COURSE + courseId + "/playlist/") :
                (COURSE + courseId + "/playlist") + String.format("/?token=%s", token);

    }

    public static String courseTop(){
        return String.format("%stop/", COURSE);
    }

    /**
     * Uses the v2 course filter path, while FilterLayer2 and FilterLayer3 use v4 filter paths.
     */
    public static String Filter(String subjectId, String levelId) {
        return String.format(HOST + "api/v2/course/filter/?subject=%s&level=%s", subjectId, levelId);
    }

    public static String FilterLayer2(String filterType, String filterId) {
        return String.format(HOST + "api/v4/filter/%s/%s/", filterType, filterId);
    }

    public static String FilterLayer3(String subjectId, String levelId) {
        return String.format(HOST + "api/v4/filter/?subject=%s&level=%s", subjectId, levelId);
    }

    public static String Login() {
        return String.format("%sapi/v4/login/", HOST);
    }

    public static String LoginFacebook() {
        return String.format("%sapi/v4/login/facebook/", HOST);
    }

    public static String Register() {
        return String.format("%sapi/v4/register/", HOST);
    }

    public static String Search(String keyword) {
        // The keyword is inserted as is, so the caller must encode spaces, & or other reserved
        // characters.
        return String.format(HOST + "api/v4/search/?q=%s", keyword);
    }

    public static String addressUpdate() {
        return String.format(HOST + "api/profile/update/address/");
    }

    public static String cartItem(String accessToken) {
        // PAYMENT lacks a trailing slash, hence the explicit / before the query.
        return String.format("%s/?token=%s", PAYMENT, accessToken);
    }

    public static String cartItemRemove(long orderItemId) {
        // Reads the token from Account rather than a parameter, so the URL reflects whoever is
        // signed in when it is built.
        return String.format("%s/%d/remove/?token=%s", PAYMENT, orderItemId, Account.getToken());
    }

    public static String courseOrder(String courseId, String token) {
        // STORE is read on every call, so changing it affects all order URLs; deviceId, appCode
        // and appKey come from Config.
        return String.format("%sapi/v4/order/course/%s/?token=%s&uuid=%s&store=%d&code=%s&key=%s", HOST, courseId,
                token, Config.deviceId, STORE, Config.appCode, Config.appKey);
    }

    public static String courseOrderCheckout(String courseId, String token) {
        return String.format("%sapi/v4/order/course/%s/checkout/?token=%s&uuid=%s&store=%d&code=%s&key=%s", HOST,
                courseId, token, Config.deviceId, STORE, Config.appCode, Config.appKey);
    }

    public static String packageOrderCheckout(String packageId, String token) {
        return String.format("%sapi/v4/order/package/%s/checkout/?token=%s&uuid=%s&store=%d&code=%s&key=%s", HOST,
                packageId, token, Config.deviceId, STORE, Config.appCode, Config.appKey);
    }

    public static String instituteDetail(long instituteId) {
        // The store is fixed at 4 here instead of being read from STORE; %s prints the long id in
        // decimal.
        return String.format("%s%s/?store=4", INSTITUTEV3, instituteId);
    }

    public static String instituteDetailPlayBox(long instituteId) {
        return String.format("%s%s/grid/?store=4", INSTITUTE_PLAYBOX, instituteId);
    }

    public static String institute() {
        return String.format("%s", INSTITUTE);
    }

    public static String lessonList() {
        return String.format("%s", LESSON);
    }

    public static String loadConfig() {
        return String.format(HOST + "api/v2/config/");
    }

    public static String forgotPassword(String email) {
        return String.format(HOST + "api/forgot/?email=%s", email);
    }

    public static String logout(String token, String uuid) {
        return LOGOUT + String.format("?token=%s&uuid=%s", token, uuid);
    }

    public static String myLibrary(String token) {
        return String.format(HOST + "api/my-library/?token=%s", token);
    }

    public static String myLibraryRemoveCourse(String token, String courseId) {
        return String.format(HOST + "/api/v4/my-library/remove/?token=%s&item=%s", token, courseId);
    }

    public static String paymentMethod(long contentId) {
        // Only the AIS build adds display_mpay=t to the payment list query; other builds get the
        // same list without it.
        return Constants.currentApplication == Constants.Application.AIS ?
                String.format("%s/list/?device=android&display_mpay=t&type=order&content=%d", PAYMENT, contentId) :
                String.format("%s/list/?device=android&type=order&content=%d", PAYMENT, contentId);
    }

    public static String paymentPaysbuy(long orderId, long methodId) {
        // Payment goes through the v2 base, using the token currently held by Account.
        return String.format("%s/paysbuy/%s/?token=%s&method=%d", PAYMENTV2, orderId, Account.getToken(), methodId);
    }

    public static String practiceDetail(int practiceId) {
        return PRACTICE + practiceId + "/";
    }

    public static String practiceDetail(int practiceId, String token) {
        return PRACTICE + practiceId + "/?token=" + token;
    }

    public static String practiceRelated(String practiceId) {
        return String.format(HOST + "api/v2/practice/%s/relate/", practiceId);
    }

    public static String profile(String token) {
        return String.format(HOST + "api/profile/?token=%s", token);
    }

    public static String promotionRedeem(String code) {
        return String.format("%s?code=%s", REDEEM, code);
    }

    public static String quiz(String uuid) {
        return String.format(HOST + "api/quiz/?uuid=%s", uuid);
    }

    public static String registerForPushNotification(String androidToken, String token) {
        // The token parameter is added only for a non-null, non-empty token, so a signed-out
        // device registers by uuid alone.
        return (token != null && token.length() > 0) ?
                String.format(HOST + "api/v4/notification/regis/?uuid=%s&android_token=%s&token=%s&code=%s&key=%s",
                        Config.deviceId, androidToken, token, Config.appCode, Config.appKey) :
                String.format(HOST + "api/v4/notification/regis/?uuid=%s&android_token=%s&code=%s&key=%s",
                        Config.deviceId, androidToken, Config.appCode, Config.appKey);
    }

    public static String relatedCourse(String courseId) {
        return String.format(HOST + "api/v4/course/%s/relate/", courseId);
    }

    public static String subjectDetail(String subjectId) {
        return SUBJECTV3 + subjectId + "/";
    }

    public static String subjectDetailPlayBox(String subjectId) {return SUBJECTV3 + subjectId + "/grid/";}

    public static String submitScanFutureWithToken(String token, String postFileName) {
        String value = String.format(HOST + "api/quiz/submit/?token=%s&ans=%s", token, postFileName);
        Log.e("Result", value);
        return value;
    }


    public static String submitScanFutureWithUuid(String uuid, String postFileName) {
        return String.format(HOST + "api/quiz/submit/?uuid=%s&ans=%s", uuid, postFileName);
    }

    public static String tutorDetail(long tutorId) {
        return String.format(HOST + "api/v2/tutor/%d/", tutorId);
    }

    public static String uploadProfileImage() {
        return String.format(HOST + "api/profile/update/image/");
    }

    public static String v2facebookConnect() {
        return HOST + "api/v2/facebook/connect/";
    }

    public static String v2practiceQuestion(String practiceId, String token) {
        return String.format(HOST + "api/v2/practice/%s/question/?token=%s", practiceId, token);
    }

    public static String v2practiceQuestion(String practiceId, String token, String certify) {
        return String.format(HOST + "api/v2/practice/%s/question/?token=%s&certify=%s", practiceId, token, certify);
    }

    public static String v2removePractice(String token, String uuid, String practiceId) {
        return String.format(HOST + "/api/v2/my-library/remove/?token=%s&uuid=%s&practice=%s", token, uuid, practiceId);
    }

    public static String v2submitPractice(int practiceId, String uuid, String token, String postFileName) {
        return String.format(HOST + "api/v2/practice/%d/question/submit/?uuid=%s&token=%s&ans=%s", practiceId, uuid,
                token, postFileName);
    }

    public static String v2submitPractice(int practiceId, String uuid, String token, String postFileName, String certify) {
        return String.format(HOST + "api/v2/practice/%d/question/submit/?uuid=%s&token=%s&ans=%s&certify=%s", practiceId,
                uuid, token, postFileName, certify);
    }

    /**
     * The signature takes token and uuid first, but the path puts courseId before them.
     */
    public static String v2subscribeCourse(String token, String uuid, String courseId) {
        return String.format(HOST + "api/v2/course/%s/subscribe/?token=%s&uuid=%s", courseId, token, uuid);
    }

    public static String v2subscribePractice(String token, String uuid, int practiceId) {
        return String.format(HOST + "api/v2/practice/%d/subscribe/?token=%s&uuid=%s", practiceId, token, uuid);
    }

    public static String v3library(String token) {
        return String.format(HOST + "api/v4/my-library/?token=%s", token);
    }

    public static String verifyNumber(String token, String phone) {
        return String.format("%s/request/?token=%s&tel=%s", AISPRIVILEGE, token, phone);
    }

    public static String verifyOTP(String token, String phone, String otpId, String otp) {
        return String.format("%s/otp/?token=%s&otp_id=%s&otp=%s", AISPRIVILEGE, token, otpId, otp);
    }

    public static String videoTimeCounter(String videoId, String token, String duration, int action) {
        // action is formatted as an integer and duration as text; uuid always comes from
        // Config.deviceId.
        return String.format(HOST + "api/v2/accessibility/%s/stamp/?token=%s&uuid=%s&duration=%s&action=%d", videoId,
                token, Config.deviceId, duration, action);
    }




    /*============================================   WEB - View    ===================================================*/
    public static int STORE = 4;
    /**
     * The web view bases are also fixed at class load; Order uses https, while the three mobile
     * pages use HTTPHOST.
     */
    public static final String Order = HOST + "order/webview";
    public static final String PatMax = HTTPHOST + "mobile/patmax";
    public static final String AdMax = HTTPHOST + "mobile/admax";
    public static final String PaymentInfo = HTTPHOST + "mobile/paymentinfo";

    public static String paymentWebview(long orderId) {
        // For example, orderId 55 gives Order/55/payment/list/ followed by the parameters that
        // paramFormatter adds.
        return paramFormatter(String.format("%s/%d/payment/list/", Order, orderId));
    }

    public static String banktranferWebview() {
        return paramFormatter(String.format("%s/banktranfer/list/", Order));
    }

    /**
     * Starts the shared web view query with & if baseUrl already holds a ? and with ? otherwise;
     * display_header=0 is always sent.
     */
    private static String paramFormatter(String baseUrl) {
        String format;
        if (baseUrl.contains("?"))
            format = "%s&store=%d&code=%s&key=%s&uuid=%s&display_header=0&version=%s";
        else
            format = "%s?store=%d&code=%s&key=%s&uuid=%s&display_header=0&version=%s";

        String result = String.format(format, baseUrl, STORE, Config.appCode, Config.appKey, Config.deviceId,
                Config.appVersion);

        // The token is appended last and only when one is stored, so signed-out users get the page
        // without it.
        if (Account.getToken() != null && Account.getToken().length() > 0) {
            result = String.format("%s&token=%s", result, Account.getToken());
        }
        return result;
    }
}
