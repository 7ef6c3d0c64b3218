/* Stand-in for Google Analytics v4's com.google.android.gms.analytics.Tracker: keeps the parameters set on it and
   merges them into each hit sent, which is only written to the log (no analytics service here). */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> params = new HashMap<String, String>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    /**
     * Only kept as a hit parameter in this stub, while the library uses it to split sessions.
     */
    public void setSessionTimeout(long sessionTimeout) {
        params.put("&sessionTimeout", String.valueOf(sessionTimeout));
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<String, String>(params);
        merged.putAll(hit);
        Log.v("GAv4", "Hit: " + merged);
    }
}
