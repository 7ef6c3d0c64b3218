/*
 * Copies all extras of the incoming broadcast into an explicit intent for GcmIntentService. It
 * starts the service through startWakefulService, which holds a wake lock until the service calls
 * completeWakefulIntent.
 */
package com.zaltefen.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages (com.google.android.c2dm.intent.RECEIVE) and hands their extras to
 * GcmIntentService, keeping the device awake until the service is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(context, GcmIntentService.class).putExtras(intent));
    }
}
