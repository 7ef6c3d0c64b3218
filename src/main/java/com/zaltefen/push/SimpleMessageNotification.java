/*
 * Builds notifications with NotificationCompat and posts them through showNotification, which
 * always uses the same tag and id. A newly shown notification therefore replaces any earlier one
 * from either builder that is still on screen. showSimpleMessage makes a sample message with a
 * picture, a share action and a reply action. showGcmMessage turns a GCM message bundle into a
 * notification that opens SplashActivity when tapped.
 */
package com.zaltefen.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.zaltefen.education.R;
import com.zaltefen.education.home.SplashActivity;

/**
 * Builds and shows notifications.
 * @see android.support.v4.app.NotificationCompat.Builder
 */
public class SimpleMessageNotification {

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void showNotification(Context context, Notification notification) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        final String NOTIFICATION_TAG = "SimpleMessage";
        // use a string tag and a unique ID to create a "unique" notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // if targeting Eclair or greater, use the notify(String,int,Notification) method
            nm.notify(NOTIFICATION_TAG, 0, notification);
        } else {
            // before Eclair, an equivalent just with a String.hashCode() instead.
            nm.notify(NOTIFICATION_TAG.hashCode(), notification);
        }
    }

    /**
     * The title is formatted into two string resources, one for the content title and one for the
     * body. id is shown as the notification's count number, not used as its notification id.
     */
    public static void showSimpleMessage(Context context, String title, int id) {
        Resources resources = context.getResources();
        Bitmap picture = BitmapFactory.decodeResource(resources, R.drawable.example_picture);

        String titleTemplate = resources.getString(R.string.simple_message_notification_title_template, title);
        String text = resources.getString(R.string.simple_message_notification_placeholder_text_template, title);

        // Tapping the body opens a fixed web address with ACTION_VIEW, and the share action wraps
        // an ACTION_SEND text intent in a chooser. Both PendingIntents use request code 0 with
        // FLAG_UPDATE_CURRENT, but their intents have different actions, so they stay separate
        // PendingIntents.
        Notification notification = new NotificationCompat.Builder(context)
                .setColor(Color.WHITE)
                .setSmallIcon(R.drawable.ic_stat_simple_message)
                .setContentTitle(titleTemplate)
                .setContentText(text)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setLargeIcon(picture)
                .setTicker(title)
                .setNumber(id)
                .setContentIntent(
                        PendingIntent.getActivity(
                                context,
                                0,
                                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")),
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
                )

                .addAction(
                        R.drawable.ic_action_stat_share,
                        resources.getString(R.string.action_share),
                        PendingIntent.getActivity(
                                context,
                                0,
                                Intent.createChooser(
                                        new Intent(Intent.ACTION_SEND)
                                                .setType("text/plain")
                                                .putExtra(Intent.EXTRA_TEXT, "Dummy text"), "Dummy title"),
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
                )

                .addAction(
                        R.drawable.ic_action_stat_reply,
                        resources.getString(R.string.action_reply),
                        null // TODO: Add a PendingIntent for the action to take.
                )

                        .setAutoCancel(true)
                        .build();

        showNotification(context, notification);
    }
    
    /**
     * Reads the "msg" extra as the body text, with the app name as the title and the launcher icon
     * as the large picture; a missing extra leaves the body null.
     */
    public static void showGcmMessage(GcmIntentService context, Bundle message) {
        
    	String title = message.getString("msg");
    	Resources resources = context.getResources();
    	Bitmap picture = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher);

        String titleTemplate = resources.getString(R.string.app_name);
        String text = title;

        // Tapping opens SplashActivity. With request code 0 and FLAG_UPDATE_CURRENT, each later
        // notification reuses and updates the same PendingIntent, and auto-cancel removes the
        // notification once it is tapped.
        Notification notification = new NotificationCompat.Builder(context)
                .setColor(Color.WHITE)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(titleTemplate)
                .setContentText(text)
                .setLargeIcon(picture)
                .setContentIntent(
                        PendingIntent.getActivity(
                                context,
                                0,
                                new Intent(context, SplashActivity.class),
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
                )
                .setAutoCancel(true)
                .build();

        showNotification(context, notification);
    }
}
