/*
 * Worker for the GCM receiver. Each intent is handled on the IntentService background thread, one
 * at a time. An empty or missing extras bundle is skipped without a notification.
 */
package com.zaltefen.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows each GCM message delivered by GcmBroadcastReceiver as a notification, then releases the
 * receiver's wake lock.
 */
public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            SimpleMessageNotification.showGcmMessage(this, extras);
        }
        // This runs even when nothing was shown. Skipping it would leave the wake lock taken by
        // startWakefulService held.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
