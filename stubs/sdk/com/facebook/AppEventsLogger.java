/* Stand-in for the Facebook Android SDK 3 class com.facebook.AppEventsLogger: app activation events go nowhere. */
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
