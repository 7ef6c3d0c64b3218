/*
 * Holds process-wide settings as mutable statics: display and language defaults, the start page,
 * the request credentials that App fills in, and the screen density used for pixel scaling.
 */
package com.zaltefen.config;

import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.model.Highlight;
import com.zaltefen.model.MenuDisplay;
import com.zaltefen.response.AISMSISDNResponse;

public class Config {

    public static int displayMode = 1;
    public static String language = "th";
    public static AISMSISDNResponse msisdnResponse = null;
    public static Highlight highlight = null;
    public static HomeActivity.Page startPage = HomeActivity.Page.FEATURED;

    public static int storePageIndex = 0;

    /**
     * Multiplies by screenDensity and truncates toward zero, so density 3 and 16.5 give 49; while
     * screenDensity is still 0, every result is 0.
     */
    static public int scaleToScreen(double value) {
        return (int) (screenDensity * value);
    }

    public static int screenDensity = 0;
    public static MenuDisplay menuDisplay;

    public static String appCode;
    public static String appKey;
    public static String appVersion;
    public static String deviceId;

    public static boolean cacheEnabled = true;
    public static String omiseKey;

    public enum Page {
        SUBJECTDETAIL,
        FEATURED,
        COURSES,
        INSTITUTEDETAIL,
        FILTERLAYER2
    }
}
