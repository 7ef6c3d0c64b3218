/* Stand-in for Crashlytics' com.crashlytics.android.Crashlytics: the kit the app hands to Fabric.with. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * With its empty body this kit installs no crash handler and reports nothing, unlike the real
 * Crashlytics kit, which catches and uploads crashes.
 */
public class Crashlytics extends Kit<Void> {
}
